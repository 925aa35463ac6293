package tv.elvelin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standins.DlnaRendererStandIn;
import standins.DunePlayerStandIn;
import standins.MediaServerStandIn;
import standins.SmartTvAppStandIn;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.playlist.mediaproducer.MediaReceiveActivityTest;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState.Condition;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;
import tv.elvelin.services.control.data.media.PlayerVolumeData;
import unnamed.CommandResult;
import unnamed.ControlServiceConnection;
import unnamed.CursorMediaMapper;
import unnamed.DuneIpStorage;
import unnamed.MediaFileBuilder;
import unnamed.MediaPlayerController2;
import unnamed.PlayerCommandType;
import unnamed.PlayerListController;
import unnamed.PlayerListListener;
import unnamed.PlayerListener;
import unnamed.PlaylistManager;
import unnamed.StatusCode;

/**
 * Casting as the player screen does it: its two clients of the running ControlService find a
 * device, open it (PlaybackDeviceManager picks the controller), send media and control it; the
 * device is a stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDevicesTest implements PlayerListListener, PlayerListener {

    private final PlayerListController list = new PlayerListController();
    private final MediaPlayerController2 player = new MediaPlayerController2();
    private final List<CommandResult<?>> results = new CopyOnWriteArrayList<>();
    private final List<Condition> states = new CopyOnWriteArrayList<>();
    private volatile List<ParcelableNetworkDevice> players = Collections.emptyList();
    private volatile ParcelableNetworkDevice opened;
    private volatile MediaInfo media;
    private volatile int duration;
    private volatile int position;
    private ServiceController<ControlService> service;
    private final List<Runnable> standIns = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        service = ServiceRun.start(null);
        ControlServiceConnection connection = new ControlServiceConnection();
        connection.addListener(list);
        connection.addListener(player);
        connection.bind(RuntimeEnvironment.getApplication(), null);
        ServiceRun.await("bound", () -> list.isRegistered());
        list.setListener(this);
        player.setListener(this);
        player.setEnabled(true);
    }

    @After
    public void stopApp() {
        service.destroy();
        for (Runnable stop : standIns) {
            stop.run();
        }
    }

    /** A NAS serving clip.mp4 (1000 bytes), and the URL of that file under the host given. */
    private String nasClipUrl(String host) throws Exception {
        File folder = Files.createTempDirectory("media").toFile();
        Files.write(new File(folder, "clip.mp4").toPath(), new byte[1000]);
        MediaServerStandIn nas = new MediaServerStandIn(folder, ServiceRun.freePort());
        standIns.add(nas::stop);
        nas.start();
        return "http://" + host + ":" + nas.getHTTPPort() + "/files/clip.mp4";
    }

    private DlnaRendererStandIn renderer(String manufacturer) throws Exception {
        DlnaRendererStandIn tv = new DlnaRendererStandIn(manufacturer, new File("src/main/assets"));
        standIns.add(tv::stop);
        return tv;
    }

    /** Searches until a player of that name is listed, opens it and waits for the service to say so. */
    private void open(String name) throws Exception {
        // A search each second, as a user would tap again: the first answers may go to the
        // closing socket of the service before.
        int[] polls = {0};
        ServiceRun.await(name + " listed", () -> {
            if (polls[0]++ % 50 == 0) {
                list.startSearch();
            }
            return find(name) != null;
        });
        list.selectPlayer(find(name));
        ServiceRun.await(name + " opened", () -> opened != null && name.equals(opened.getDeviceName()));
    }

    private ParcelableNetworkDevice find(String name) {
        for (ParcelableNetworkDevice device : players) {
            if (name.equals(device.getDeviceName())) {
                return device;
            }
        }
        return null;
    }

    /** The next result of that command type. */
    private CommandResult<?> result(PlayerCommandType type) throws Exception {
        ServiceRun.await(type + " result", () -> take(type, false) != null);
        return take(type, true);
    }

    private CommandResult<?> take(PlayerCommandType type, boolean remove) {
        for (CommandResult<?> r : results) {
            if (r.getType() == type) {
                if (remove) {
                    results.remove(r);
                }
                return r;
            }
        }
        return null;
    }

    private StatusCode status(PlayerCommandType type) throws Exception {
        return result(type).getStatus();
    }

    /** GET_VOLUME as the player asks it; the value may come in a later result (a TV's VOLUME message). */
    private int volume() throws Exception {
        results.clear();
        player.getVolume();
        PlayerVolumeData[] value = new PlayerVolumeData[1];
        ServiceRun.await("volume", () -> {
            CommandResult<?> r = take(PlayerCommandType.GET_VOLUME, true);
            value[0] = r != null ? (PlayerVolumeData) r.getValue() : null;
            return value[0] != null;
        });
        return value[0].getCurrentVolume();
    }

    private void awaitState(Condition condition) throws Exception {
        ServiceRun.await(condition.name(), () -> !states.isEmpty() && states.get(states.size() - 1) == condition);
    }

    private static MediaFile clip(String url) {
        MediaResource resource = new MediaResource("http-get:*:video/mp4:*", "0:02:00");
        resource.setUrl(url);
        return new MediaFileBuilder(resource, "video/mp4").setTitle("Clip").build();
    }

    @Test
    public void dlnaRendererPlaysTheSentClipAndReportsItsState() throws Exception {
        DlnaRendererStandIn tv = renderer("Acme");
        open("Acme TV");

        player.play();
        assertEquals(StatusCode.ERROR_UPNP_ACTION_NOT_AVAILABLE, status(PlayerCommandType.PLAY));
        String url = nasClipUrl("localhost");
        player.sendData(clip(url));
        assertEquals(StatusCode.OK, status(PlayerCommandType.SEND_DATA));
        assertEquals(url, tv.getUri());
        assertEquals("206 bytes 0-999/1000", tv.getFetched());
        assertEquals("PLAYING", tv.getTransportState());

        // The state is read from GetTransportInfo, the title from GetMediaInfo's metadata.
        player.startTracking();
        awaitState(Condition.PLAYING);
        ServiceRun.await("media info", () -> media != null && "Clip".equals(media.getTitle()));
        ServiceRun.await("duration", () -> duration == 120);

        // The position is polled while it plays; paused, the trackers rest.
        player.seek(30);
        assertEquals(StatusCode.OK, status(PlayerCommandType.SEEK));
        ServiceRun.await("position", () -> position >= 30 && position <= tv.getPosition());
        player.pause();
        assertEquals(StatusCode.OK, status(PlayerCommandType.PAUSE));
        awaitState(Condition.PAUSED);
        assertEquals("PAUSED_PLAYBACK", tv.getTransportState());
        player.setVolume(40);
        assertEquals(StatusCode.OK, status(PlayerCommandType.SET_VOLUME));
        assertEquals(40, volume());
        player.stop();
        assertEquals(StatusCode.OK, status(PlayerCommandType.STOP));
        awaitState(Condition.STOPPED);
    }

    @Test
    public void loopbackUrlAndSharedLocalFileReachTheRendererThroughThePhonesProxy() throws Exception {
        DlnaRendererStandIn tv = renderer("Acme");
        open("Acme TV");

        player.sendData(clip(nasClipUrl("127.0.0.1")));
        assertEquals(StatusCode.OK, status(PlayerCommandType.SEND_DATA));
        assertTrue(tv.getUri(), tv.getUri().contains("/proxy/"));
        assertEquals("206 bytes 0-999/1000", tv.getFetched());

        // a file shared from another app, sent as the playlist keeps it
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        File shared = new File(Files.createTempDirectory("shared").toFile(), "Kiwi Song.mp4");
        Files.write(shared.toPath(), new byte[500]);
        MediaReceiveActivityTest.receive(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "video/mp4")
                .putExtra("media_action_key", "ADD_TO_PLAYLIST"));
        MediaFile[] row = new MediaFile[1];
        ServiceRun.await("shared row", () -> {
            try (Cursor c = PlaylistManager.getInstance().queryCurrent(null)) {
                return c.moveToFirst() && (row[0] = new CursorMediaMapper().toMediaFile(c)) != null;
            }
        });
        player.sendData(row[0]);
        assertEquals(StatusCode.OK, status(PlayerCommandType.SEND_DATA));
        assertEquals("206 bytes 0-499/500", tv.getFetched());
    }

    @Test
    public void samsungTvIsDrivenThroughItsSmartApp() throws Exception {
        SmartTvAppStandIn app = new SmartTvAppStandIn(8080, false);
        standIns.add(app::stop);
        DlnaRendererStandIn tv = renderer("Samsung Electronics");
        open("Samsung Electronics TV");

        player.isReachable();
        assertEquals(StatusCode.ERROR_SMART_APP_CLOSED, status(PlayerCommandType.IS_REACHABLE));
        player.startElvelinPlayer();
        assertEquals(StatusCode.OK, status(PlayerCommandType.START_ELVELIN_PLAYER));
        player.isReachable();
        assertEquals(StatusCode.OK, status(PlayerCommandType.IS_REACHABLE));

        playPauseSeekAndSetVolume();
        assertEquals("[LOAD_TO_PLAY, PAUSE, SEEK, SET_VOLUME, GET_VOLUME]", app.getActions().toString());
        assertTrue(tv.getActions().isEmpty());
    }

    @Test
    public void duneFromTheStoredIpListIsFoundAndControlled() throws Exception {
        DunePlayerStandIn dune = new DunePlayerStandIn();
        standIns.add(dune::stop);
        new DuneIpStorage(RuntimeEnvironment.getApplication()).saveIpList(Collections.singletonList(dune.getAddress()));
        open("Dune (" + dune.getAddress() + ")");

        // The tracker's first status answers as a reachability check.
        player.startTracking();
        assertEquals(StatusCode.OK, status(PlayerCommandType.IS_REACHABLE));
        player.sendData(clip("http://localhost:9/clip.mp4"));
        assertEquals(StatusCode.OK, status(PlayerCommandType.SEND_DATA));
        awaitState(Condition.PLAYING);
        ServiceRun.await("media info", () -> media != null && "Clip".equals(media.getTitle()));
        player.pause();
        assertEquals(StatusCode.OK, status(PlayerCommandType.PAUSE));
        awaitState(Condition.PAUSED);
        player.seek(30);
        assertEquals(StatusCode.OK, status(PlayerCommandType.SEEK));
        ServiceRun.await("position", () -> position == 30);
        player.setVolume(60);
        assertEquals(StatusCode.OK, status(PlayerCommandType.SET_VOLUME));
        assertEquals(55, dune.getVolume());
        player.stop();
        assertEquals(StatusCode.OK, status(PlayerCommandType.STOP));
        awaitState(Condition.NO_MEDIA);
    }

    @Test
    public void chromecastRouteIsFoundAndControlled() throws Exception {
        CastDevice cast = new CastDevice("cast-1", "Living room", "Chromecast", "1.0");
        Bundle extras = new Bundle();
        cast.putInBundle(extras);
        MediaRouter.RouteInfo route = MediaRouter.getInstance(RuntimeEnvironment.getApplication())
                .publishRoute(extras, "com.google.android.gms.cast.CATEGORY_CAST");
        try {
            open("Living room");
            playPauseSeekAndSetVolume();

            cast.setOnline(false);
            player.play();
            assertEquals(StatusCode.ERROR_CONNECING_DEVICE, status(PlayerCommandType.PLAY));
        } finally {
            MediaRouter.getInstance(RuntimeEnvironment.getApplication()).removeRoute(route);
        }
    }

    @Override
    public void onPlayerList(List<ParcelableNetworkDevice> devices) {
        players = devices;
    }

    @Override
    public void onPlayer(ParcelableNetworkDevice device) {
        opened = device;
    }

    @Override
    public void onDeviceAdded(ParcelableNetworkDevice device) {
    }

    @Override
    public void onSearchStarted() {
    }

    @Override
    public void onSearchFinished() {
    }

    @Override
    public void onResult(CommandResult<?> result) {
        results.add(result);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        states.add(state.getCondition());
    }

    @Override
    public void onMediaInfoChanged(MediaInfo info) {
        media = info;
    }

    @Override
    public void onVolume(int value) {
        duration = value;
    }

    @Override
    public void onSeek(int value) {
        position = value;
    }

    /** Sends the clip with tracking on, then pauses, seeks to 30 s and sets volume 40, checking each answer and the state that comes back. */
    private void playPauseSeekAndSetVolume() throws Exception {
        player.startTracking();
        player.sendData(clip("http://localhost:9/clip.mp4"));
        assertEquals(StatusCode.OK, status(PlayerCommandType.SEND_DATA));
        awaitState(Condition.PLAYING);
        ServiceRun.await("media info", () -> media != null && "Clip".equals(media.getTitle()));
        player.pause();
        assertEquals(StatusCode.OK, status(PlayerCommandType.PAUSE));
        awaitState(Condition.PAUSED);
        player.seek(30);
        assertEquals(StatusCode.OK, status(PlayerCommandType.SEEK));
        ServiceRun.await("position", () -> position == 30);
        player.setVolume(40);
        assertEquals(StatusCode.OK, status(PlayerCommandType.SET_VOLUME));
        assertEquals(40, volume());
    }
}
