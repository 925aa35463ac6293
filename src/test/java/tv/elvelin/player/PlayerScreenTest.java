package tv.elvelin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import tv.elvelin.R;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.player.fragments.PlayerListFragment;
import tv.elvelin.player.fragments.internal.AudioPlayerFragment;
import tv.elvelin.player.fragments.internal.PlayerRetainFragment;
import tv.elvelin.player.fragments.internal.VideoPlayerFragment;
import tv.elvelin.playlist.mediaproducer.MediaReceiveActivityTest;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;
import unnamed.MediaType;
import unnamed.PlaylistManager;
import unnamed.ReviewPolicy;

/**
 * The player screen over the current playlist, with the phone itself chosen as the player; the
 * ControlService runs as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerScreenTest.VideoSurface.class)
public class PlayerScreenTest {

    /** A device's SurfaceView always has a Surface (not yet valid); Robolectric's holder gives null. */
    @Implements(SurfaceView.class)
    public static class VideoSurface extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ControlService> service;
    private ActivityController<PlayerFragmentActivity> screen;

    @Before
    public void startApp() throws Exception {
        service = start();
    }

    @After
    public void stopApp() throws Exception {
        stop(screen, service);
    }

    /** The app's media store and playlist, and its service as the launcher starts it. */
    static ServiceController<ControlService> start() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        return ServiceRun.start(null);
    }

    static void stop(ActivityController<PlayerFragmentActivity> screen, ServiceController<ControlService> service) throws Exception {
        if (screen != null) {
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        ServiceRun.stop(service);
    }

    /** A file on the phone, known to the MediaPlayer as media of that length. */
    static MediaFile local(String name, String mime, MediaType type, int seconds) throws Exception {
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        if (type == MediaType.IMAGE) {
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        } else {
            Files.write(file.toPath(), new byte[100]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        MediaInfo info = new MediaInfo();
        info.setGuid(name);
        info.setTitle(name);
        info.setType(type);
        MediaResource resource = new MediaResource("http-get:*:" + mime + ":*", "0:01:00");
        resource.setUrl(file.getPath());
        MediaFile media = new MediaFile();
        media.setInfo(info);
        media.addResource(resource);
        return media;
    }

    /** Opens the player screen as the playlist's play button does, on the playlist given. */
    private PlayerFragmentActivity open(MediaFile... files) {
        screen = openScreen(true, files);
        return screen.get();
    }

    /** The screen as the playlist opens it; with start, what is picked first plays at once. */
    static ActivityController<PlayerFragmentActivity> openScreen(boolean start, MediaFile... files) {
        if (files.length > 0) {
            PlaylistManager.getInstance().addMediaToPlaylist(Arrays.asList(files), "tv.elvelin", "playlist");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerFragmentActivity.class)
                .setData(PlaylistManager.getInstance().getCurrentPlaylistUri())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("start_playback", start);
        return Robolectric.buildActivity(PlayerFragmentActivity.class, intent).setup();
    }

    /** Picks "this device" in the screen's player list. */
    private void selectThisPhone(PlayerFragmentActivity activity) throws Exception {
        select(activity, activity.getString(R.string.local_player));
    }

    /** Picks the player of that name in the screen's list, pulling the list to search again each second until it shows. */
    static void select(PlayerFragmentActivity activity, String name) throws Exception {
        ListView players = (ListView) activity.findViewById(R.id.d_list);
        SwipeRefreshLayout.OnRefreshListener list = (PlayerListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.player_list_container);
        int[] polls = {0};
        ServiceRun.await(name + " listed", () -> {
            if (++polls[0] % 50 == 0) {
                list.onRefresh();
            }
            return indexOf(players, name) >= 0;
        });
        players.performItemClick(null, indexOf(players, name), 0);
    }

    /** Taps a button of the playback notification (its PendingIntent's request code is the action), delivered to the service as the system would. */
    static void tapNotification(ServiceController<ControlService> service, int action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ServiceRun.await("notification", () -> shadowOf(notifications).getNotification(200) != null
                && shadowOf(notifications).getNotification(200).bigContentView != null);
        PendingIntent.getService(app, action, new Intent(app, ControlService.class), 0).send();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.hasExtra("notification_action"));
        service.withIntent(started).startCommand(0, action);
    }

    static int indexOf(ListView players, String name) {
        for (int i = 0; players.getAdapter() != null && i < players.getAdapter().getCount(); i++) {
            if (name.equals(((ParcelableNetworkDevice) players.getAdapter().getItem(i)).getDeviceName())) {
                return i;
            }
        }
        return -1;
    }

    /** The phone's player opens on the screen as the system would deliver its intent. */
    private void deliverStartedPlayer() throws Exception {
        Intent[] started = new Intent[1];
        ServiceRun.await("player intent", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        screen.pause().newIntent(started[0]).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run (half a second each step, as the players poll) until the condition holds. */
    static void playUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }

    private MediaPlayer mediaPlayer() {
        return ((PlayerRetainFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("player_data_fragment")).getMediaPlayer();
    }

    private ShadowMediaPlayer.State state() {
        return shadowOf(mediaPlayer()).getState();
    }

    @Test
    public void phonePlaysTheCurrentPlaylistAndIsControlledFromTheScreenAndTheNotification() throws Exception {
        MediaFile song = local("song.mp3", "audio/mpeg", MediaType.AUDIO, 60);
        PlayerFragmentActivity activity = open(local("clip.mp4", "video/mp4", MediaType.VIDEO, 120), song);
        selectThisPhone(activity);
        deliverStartedPlayer();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.i_player_container)
                instanceof VideoPlayerFragment);
        ServiceRun.await("playing", () -> state() == ShadowMediaPlayer.State.STARTED);

        // The state comes back through the service: the seek bar learns the duration and seeks.
        SeekBar seek = (SeekBar) activity.findViewById(R.id.player_seek);
        ServiceRun.await("duration", () -> seek.getMax() == 120 && seek.isEnabled());
        seek.setProgress(30);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        ServiceRun.await("seek", () -> mediaPlayer().getCurrentPosition() / 1000 == 30);
        playUntil(() -> seek.getProgress() > 30);

        // The notification's pause button reaches the service, and through it the phone's player.
        tapNotification(service, 2);
        ServiceRun.await("paused", () -> state() == ShadowMediaPlayer.State.PAUSED);

        // The play/stop button stops it; on the next page it plays the song in the audio player.
        activity.findViewById(R.id.player_toggle).performClick();
        ServiceRun.await("stopped", () -> state() == ShadowMediaPlayer.State.IDLE);
        // The player reports it on its next second: nothing plays, nothing to seek in.
        ServiceRun.await("stop reported", () -> seek.getMax() == 0);
        ViewGroup control = (ViewGroup) activity.findViewById(R.id.player_playback_control);
        ((ViewPager) control.getChildAt(0)).setCurrentItem(1);
        activity.findViewById(R.id.player_toggle).performClick();
        deliverStartedPlayer();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.i_player_container)
                instanceof AudioPlayerFragment);
        ServiceRun.await("song playing", () -> state() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(song.getPrimaryResource().getUrl()), shadowOf(mediaPlayer()).getDataSource());

        // Back on the clip, stopped at 30 s, the screen offers to continue from there.
        ((ViewPager) control.getChildAt(0)).setCurrentItem(0);
        activity.findViewById(R.id.player_toggle).performClick();
        deliverStartedPlayer();
        playUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SEEK") != null);
        assertTrue(mediaPlayer().getCurrentPosition() / 1000 < 30);
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SEEK");
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServiceRun.await("continued", () -> mediaPlayer().getCurrentPosition() / 1000 >= 30);
    }

    @Test
    public void playWithNoPlayerChosenAsksForOneEachTime() throws Exception {
        PlayerFragmentActivity activity = open(local("clip.mp4", "video/mp4", MediaType.VIDEO, 120));
        ViewGroup control = (ViewGroup) activity.findViewById(R.id.player_playback_control);
        ServiceRun.await("playlist", () -> ((ViewPager) control.getChildAt(0)).getAdapter().getCount() == 1);
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.player_toggle).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment select = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SELECT");
            assertTrue("asked " + (i + 1), select != null && select.getDialog().isShowing());
            ((AlertDialog) select.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aStopPastATenthOfTheMediaCountsAsAViewTowardsTheReviewAndAPeekDoesNot() throws Exception {
        ReviewPolicy.getInstance().shouldShowReview(true);
        for (int i = 0; i < 4; i++) {
            ReviewPolicy.getInstance().incrementAttempts();
        }
        PlayerFragmentActivity activity = open(local("film.mp4", "video/mp4", MediaType.VIDEO, 120),
                local("show.mp4", "video/mp4", MediaType.VIDEO, 120));
        selectThisPhone(activity);
        SeekBar seek = (SeekBar) activity.findViewById(R.id.player_seek);
        Checkable toggle = (Checkable) activity.findViewById(R.id.player_toggle);
        for (int page = 0; page < 2; page++) {
            if (page == 1) {
                ((ViewPager) ((ViewGroup) activity.findViewById(R.id.player_playback_control)).getChildAt(0)).setCurrentItem(1);
                ((View) toggle).performClick();
            }
            deliverStartedPlayer();
            ServiceRun.await("duration", () -> seek.getMax() == 120 && seek.isEnabled());
            int position = page == 0 ? 5 : 30;
            seek.setProgress(position);
            shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
            playUntil(() -> seek.getProgress() > position);
            // Stopped from the notification, the screen and its player hear of it.
            tapNotification(service, 3);
            ServiceRun.await("stopped", () -> !toggle.isChecked());
            // Five seconds of 120 is a peek; the fifth view makes the prompt due.
            assertEquals(page == 1, ReviewPolicy.getInstance().shouldShowReview(false));
        }
    }

    @Test
    public void aClipStillLoadingGivesWayToTheNextOnePicked() throws Exception {
        MediaFile stalled = local("clip.mp4", "video/mp4", MediaType.VIDEO, 120);
        // It never finishes preparing, as a slow stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stalled.getPrimaryResource().getUrl()),
                new ShadowMediaPlayer.MediaInfo(120000, -1));
        MediaFile next = local("show.mp4", "video/mp4", MediaType.VIDEO, 120);
        PlayerFragmentActivity activity = open(stalled, next);
        selectThisPhone(activity);
        deliverStartedPlayer();
        ServiceRun.await("preparing", () -> state() == ShadowMediaPlayer.State.PREPARING);
        // A device's player refuses calls its state does not allow.
        shadowOf(mediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ((ViewPager) ((ViewGroup) activity.findViewById(R.id.player_playback_control)).getChildAt(0)).setCurrentItem(1);
        activity.findViewById(R.id.player_toggle).performClick();
        deliverStartedPlayer();
        ServiceRun.await("next playing", () -> state() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(next.getPrimaryResource().getUrl()), shadowOf(mediaPlayer()).getDataSource());
    }

    @Test
    public void phonePagesThePlaylistsImagesAndTheSlideshowAdvances() throws Exception {
        PlayerFragmentActivity activity = open(local("a.jpg", "image/jpeg", MediaType.IMAGE, 0),
                local("song.mp3", "audio/mpeg", MediaType.AUDIO, 60), local("b.jpg", "image/jpeg", MediaType.IMAGE, 0));
        selectThisPhone(activity);
        deliverStartedPlayer();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.ip_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        ServiceRun.await("image shown", () -> shadowOf(activity).getOptionsMenu().findItem(R.id.menu_quality_auto).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_quality_auto);
        // Five seconds an image.
        playUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        deliverStartedPlayer();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void sharedLocalFileAddedAndPlayedIsMarkedPlayingAndThePhonePlaysIt() throws Exception {
        PlaylistManager.getInstance().addMediaToPlaylist(Arrays.asList(local("clip.mp4", "video/mp4", MediaType.VIDEO, 120)),
                "tv.elvelin", "playlist");
        String path = local("Kiwi Song.mp3", "audio/mpeg", MediaType.AUDIO, 60).getPrimaryResource().getUrl();
        MediaReceiveActivityTest.receive(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "audio/mpeg")
                .putExtra("media_action_key", "ADD_AND_START"));
        ServiceRun.await("the shared file playing", () -> {
            try (Cursor row = PlaylistManager.getInstance().queryCurrent("playing = 1")) {
                return row.moveToFirst() && path.equals(row.getString(row.getColumnIndex("content_guid")));
            }
        });

        selectThisPhone(open());
        deliverStartedPlayer();
        ServiceRun.await("playing", () -> state() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(path), shadowOf(mediaPlayer()).getDataSource());
    }
}
