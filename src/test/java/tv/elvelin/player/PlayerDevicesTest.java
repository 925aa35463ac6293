package tv.elvelin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.gms.cast.CastDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standins.DlnaRendererStandIn;
import standins.DunePlayerStandIn;
import standins.MediaServerStandIn;
import standins.SmartTvAppStandIn;
import tv.elvelin.R;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaResource;
import tv.elvelin.playlist.mediaproducer.MediaReceiveActivityTest;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import tv.elvelin.smartguide.SmartGuideActivity;
import tv.elvelin.views.material.FloatingToggleButton;
import unnamed.DuneIpStorage;
import unnamed.MediaFileBuilder;
import unnamed.MediaType;

/**
 * Casting from the player screen as a user does: the player is picked in the screen's list, and
 * the screen follows what the device (a stand-in on 127.0.0.1) reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerDevicesTest.BlockingSleep.class)
public class PlayerDevicesTest {

    /**
     * On a device SystemClock.sleep blocks its thread for that long, and the players' trackers pace
     * their polls with it; Robolectric's moves the clock at once, so they would poll without pause.
     */
    @Implements(SystemClock.class)
    public static class BlockingSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private ServiceController<ControlService> service;
    private ActivityController<PlayerFragmentActivity> screen;
    private final List<Runnable> standIns = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        service = PlayerScreenTest.start();
    }

    @After
    public void stopApp() throws Exception {
        PlayerScreenTest.stop(screen, service);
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

    /** A two-minute clip at that URL. */
    private static MediaFile clip(String url) {
        MediaResource resource = new MediaResource("http-get:*:video/mp4:*", "00:02:00");
        resource.setUrl(url);
        return new MediaFileBuilder(resource, "video/mp4").setTitle("Clip").build();
    }

    /** Opens the screen on the clip and picks the player; with start, the clip plays on the pick. */
    private PlayerFragmentActivity pick(String name, boolean start, MediaFile clip) throws Exception {
        screen = PlayerScreenTest.openScreen(start, clip);
        PlayerScreenTest.select(screen.get(), name);
        return screen.get();
    }

    private DialogFragment dialog(String type) throws Exception {
        DialogFragment[] shown = new DialogFragment[1];
        ServiceRun.await(type + " dialog", () -> (shown[0] = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(type)) != null && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        return shown[0];
    }

    /**
     * With the clip playing on the picked player: its state, duration (120 s) and position reach the
     * screen, the seek bar seeks, a volume key steps down from the device's own volume, the
     * notification pauses and resumes it and the toggle stops it; the device's own state (in its
     * words: playing, paused, stopped) and volume (percent) follow.
     */
    private void controlFromTheScreen(Callable<Object> state, Object[] words, Callable<Integer> volume, int stepped)
            throws Exception {
        PlayerFragmentActivity activity = screen.get();
        SeekBar seek = (SeekBar) activity.findViewById(R.id.player_seek);
        FloatingToggleButton toggle = (FloatingToggleButton) activity.findViewById(R.id.player_toggle);
        ServiceRun.await("playing", () -> words[0].equals(state.call()) && toggle.isChecked());
        ServiceRun.await("duration", () -> seek.getMax() == 120 && seek.isEnabled());

        seek.setProgress(30);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        PlayerScreenTest.playUntil(() -> seek.getProgress() > 30);

        // The keys rest for 300 ms after the screen opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ServiceRun.await("volume " + stepped, () -> volume.call() == stepped);

        PlayerScreenTest.tapNotification(service, 2);
        ServiceRun.await("paused", () -> words[1].equals(state.call()) && !toggle.isChecked());
        PlayerScreenTest.tapNotification(service, 1);
        ServiceRun.await("playing again", () -> words[0].equals(state.call()) && toggle.isChecked());
        toggle.performClick();
        ServiceRun.await("stopped", () -> words[2].equals(state.call()) && !toggle.isChecked());
    }

    @Test
    public void dlnaRendererPlaysALoopbackClipThroughThePhonesProxy() throws Exception {
        DlnaRendererStandIn tv = renderer("Acme");
        pick("Acme TV", true, clip(nasClipUrl("127.0.0.1")));

        controlFromTheScreen(tv::getTransportState, new Object[] {"PLAYING", "PAUSED_PLAYBACK", "STOPPED"}, tv::getVolume, 49);
        assertTrue(tv.getUri(), tv.getUri().contains("/proxy/"));
        assertEquals("206 bytes 0-999/1000", tv.getFetched());

        // A file shared from another app, played from its page of the playlist.
        File shared = new File(Files.createTempDirectory("shared").toFile(), "Kiwi Song.mp4");
        Files.write(shared.toPath(), new byte[500]);
        MediaReceiveActivityTest.receive(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "video/mp4")
                .putExtra("media_action_key", "ADD_TO_PLAYLIST"));
        ViewPager pages = (ViewPager) ((ViewGroup) screen.get().findViewById(R.id.player_playback_control)).getChildAt(0);
        ServiceRun.await("shared page", () -> pages.getAdapter().getCount() == 2);
        pages.setCurrentItem(1);
        screen.get().findViewById(R.id.player_toggle).performClick();
        ServiceRun.await("shared file fetched", () -> "206 bytes 0-499/500".equals(tv.getFetched()));
    }

    @Test
    public void samsungTvOpensTheGuideAndAsksToStartItsClosedAppBeforePlaying() throws Exception {
        SmartTvAppStandIn app = new SmartTvAppStandIn(8080, false);
        standIns.add(app::stop);
        app.setMediaLength(120);
        DlnaRendererStandIn tv = renderer("Samsung Electronics");
        pick("Samsung Electronics TV", false, clip("http://localhost:9/clip.mp4"));

        ServiceRun.await("the guide", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && SmartGuideActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The user comes back from the guide: the screen stops and starts again (as on a device, the
        // unbind does not call onServiceDisconnected). Later the TV's app closes.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        screen.pause().stop().restart().resume();
        // The screen's reachability poll finds the TV's app closed; Retry starts it.
        ((AlertDialog) dialog("UNREACHABLE_ELVELIN").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlayerScreenTest.playUntil(() -> app.getClientCount() == 1);
        ((AlertDialog) dialog("START").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        controlFromTheScreen(app::getStatus, new Object[] {"PLAY", "PAUSED", "STOP"},
                () -> (int) Math.round(app.getVolume() * 100), 49);
        assertTrue(tv.getActions().isEmpty());
        app.closeApp();
        dialog("UNREACHABLE_ELVELIN");
    }

    @Test
    public void duneFromTheStoredIpListIsControlled() throws Exception {
        DunePlayerStandIn dune = new DunePlayerStandIn();
        standIns.add(dune::stop);
        dune.setMediaLength(120);
        new DuneIpStorage(RuntimeEnvironment.getApplication()).saveIpList(Collections.singletonList(dune.getAddress()));
        // It already plays a file of its own when it is picked.
        new URL("http://" + dune.getAddress() + "/cgi-bin/do?cmd=start_file_playback&media_url=own.mp4").openStream().close();
        pick("Dune (" + dune.getAddress() + ")", true, clip("http://localhost:9/clip.mp4"));

        // The Dune's volume is not read back: the first step down from the app's estimate is one IR press.
        controlFromTheScreen(dune::getPlaybackState, new Object[] {"playing", "paused", "stopped"}, dune::getVolume, 45);
    }

    @Test
    public void chromecastPlaysThePhonesFileThroughItsServer() throws Exception {
        CastDevice cast = new CastDevice("cast-1", "Living room", "Chromecast", "1.0");
        cast.setMediaLength(120000);
        Bundle extras = new Bundle();
        cast.putInBundle(extras);
        MediaRouter.RouteInfo route = MediaRouter.getInstance(RuntimeEnvironment.getApplication())
                .publishRoute(extras, "com.google.android.gms.cast.CATEGORY_CAST");
        standIns.add(() -> MediaRouter.getInstance(RuntimeEnvironment.getApplication()).removeRoute(route));
        MediaFile file = PlayerScreenTest.local("clip.mp4", "video/mp4", MediaType.VIDEO, 120);
        pick("Living room", true, file);

        ServiceRun.await("loaded", () -> cast.getMedia() != null);
        String url = cast.getMedia().getContentId();
        assertTrue(url, url.startsWith("http://"));
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(100, in.readAllBytes().length);
        }
        controlFromTheScreen(() -> String.valueOf(cast.getPlayerState()), new Object[] {"2", "3", "1"},
                () -> (int) Math.round(cast.getVolume() * 100), 99);
    }
}
