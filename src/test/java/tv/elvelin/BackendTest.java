package tv.elvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standins.BackendStandIn;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.player.PlayerFragmentActivity;
import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import tv.elvelin.tester.AccountFragment;
import tv.elvelin.tester.SignFragment;
import tv.elvelin.tester.TesterActivity;
import unnamed.ConnectionProfile;
import unnamed.KnownHosts;
import unnamed.MediaType;
import unnamed.PlaylistManager;
import unnamed.PrefsRegistry;
import unnamed.TesterPreferences;

/** The app's own backend (a stand-in on 127.0.0.1): registration at start, re-registration after an update, the tester programme. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private Application app;
    private BackendStandIn backend;
    private ServiceController<ControlService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendStandIn(Uri.parse(ConnectionProfile.getInstance().getHttpBaseUrl()).getPort());
    }

    @After
    public void tearDown() throws Exception {
        ServiceRun.stop(service);
        backend.close();
    }

    private KnownHosts hosts() {
        return PrefsRegistry.getInstance(app).get(KnownHosts.class);
    }

    /** The app's start up to its main screen; returns the device id the start registered. */
    private SourcePagerActivity start() throws Exception {
        ElveLinLauncher launcher = MainScreenTest.launch().get();
        ServiceRun.await("device id", () -> !hosts().getDeviceId().isEmpty());
        service = ServiceRun.start(shadowOf(app).getNextStartedService());
        return Robolectric.buildActivity(SourcePagerActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /**
     * PACKAGE_REPLACED to the manifest's receiver, as the system sends it (Robolectric registers
     * manifest receivers with their actions only, so a broadcast with data would not reach it).
     */
    private void packageReplaced() {
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(replaced.getAction())) {
                receiver.getBroadcastReceiver().onReceive(app, replaced);
            }
        }
    }

    @Test
    public void startRegistersTheDeviceAndAnUpdateRenewsABlockedId() throws Exception {
        MainScreenTest.launch();
        ServiceRun.await("device id", () -> !hosts().getDeviceId().isEmpty());
        String id = hosts().getDeviceId();
        assertEquals(1, backend.devices.size());
        assertTrue(backend.devices.containsKey(id));

        // An id the app blocks is cleared when the app is updated, so the next start registers again.
        hosts().setDeviceId("55485aa9719c4770c268138502be60c2");
        packageReplaced();
        assertEquals("", hosts().getDeviceId());
        MainScreenTest.launch();
        ServiceRun.await("device id again", () -> id.equals(hosts().getDeviceId()));

        // An id that is not blocked stays.
        packageReplaced();
        assertEquals(id, hosts().getDeviceId());
    }

    @Test
    public void mediaSentToThePhonesPlayerReachesTheBackendAsAView() throws Exception {
        MainScreenTest.launch();
        ServiceRun.await("device id", () -> !hosts().getDeviceId().isEmpty());
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        service = ServiceRun.start(null);
        MediaInfo info = new MediaInfo();
        info.setGuid("song");
        info.setTitle("Song");
        info.setType(MediaType.AUDIO);
        MediaResource resource = new MediaResource("http-get:*:audio/mpeg:*", "0:01:00");
        resource.setUrl("/sdcard/Music/song.mp3");
        MediaFile song = new MediaFile();
        song.setInfo(info);
        song.addResource(resource);
        PlaylistManager.getInstance().addMediaToPlaylist(Collections.singletonList(song), "tv.elvelin", "playlist");

        // The player screen on the playlist, "this phone" picked: the media is sent to it.
        ActivityController<PlayerFragmentActivity> screen = Robolectric.buildActivity(PlayerFragmentActivity.class,
                new Intent(app, PlayerFragmentActivity.class).setData(PlaylistManager.getInstance().getCurrentPlaylistUri())
                        .putExtra("start_playback", true)).setup();
        ListView players = screen.get().findViewById(R.id.d_list);
        ServiceRun.await("this phone listed", () -> players.getAdapter() != null && players.getAdapter().getCount() > 0);
        players.performItemClick(null, 0, 0);
        ServiceRun.await("view", () -> !backend.events.isEmpty());
        JSONObject view = backend.events.get(0);
        assertEquals(hosts().getDeviceId(), view.getString("deviceId"));
        assertEquals("Song", view.getString("contentName"));
        assertEquals("/sdcard/Music/song.mp3", view.getString("contentUrl"));
        assertEquals("ElveLin Player", view.getString("rendererModel"));
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    @Test
    public void testerCheckOpensTheProgrammeWhichRegistersTheAccountAndSigns() throws Exception {
        SourcePagerActivity screen = start();
        ServiceRun.await("tester screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent tester = shadowOf(screen).getNextStartedActivity();
        assertEquals(TesterActivity.class.getName(), tester.getComponent().getClassName());

        shadowOf(AccountManager.get(app)).addAccount(new Account("viewer@example.com", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("other@example.org", "org.example"));
        TesterActivity activity = Robolectric.buildActivity(TesterActivity.class, tester).setup().get();
        activity.findViewById(R.id.openAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AccountFragment);
        ListView accounts = activity.findViewById(R.id.list);
        assertEquals(1, accounts.getAdapter().getCount());
        shadowOf(accounts).performItemClick(0);
        ServiceRun.await("sign screen", () -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SignFragment);
        assertEquals("viewer@example.com", backend.testers.get(hosts().getDeviceId()));

        activity.findViewById(R.id.sign).performClick();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals(backend.url("/group/testers?member=viewer@example.com"), group.getDataString());
        assertTrue(PrefsRegistry.getInstance(app).get(TesterPreferences.class).isTester());
    }

    @Test
    public void aRefusedRegistrationStaysOnTheAccountsAndTheOptOutStopsTheCheck() throws Exception {
        SourcePagerActivity screen = start();
        ServiceRun.await("tester screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // A registration URL the backend does not know: 404, a fresh one is asked for, which the
        // backend now refuses as the device is unknown to it (404 again).
        Intent tester = shadowOf(screen).getNextStartedActivity().putExtra("submit_url_key",
                backend.url("/elvelin-connector/rs/elvelin/tester/registration/unknown"));
        Map<String, JSONObject> known = new HashMap<>(backend.devices);
        backend.devices.clear();
        shadowOf(AccountManager.get(app)).addAccount(new Account("viewer@example.com", "com.google"));
        TesterActivity activity = Robolectric.buildActivity(TesterActivity.class, tester).setup().get();
        activity.findViewById(R.id.openAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        ServiceRun.await("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AccountFragment);
        assertFalse(PrefsRegistry.getInstance(app).get(TesterPreferences.class).isTester());
        assertEquals(app.getString(R.string.fail_registration), ShadowToast.getTextOfLatestToast());
        backend.devices.putAll(known);

        // Back, "don't show again" and confirm: the next start does not ask the backend.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ((android.widget.Checkable) activity.findViewById(R.id.proposeEnable)).setChecked(true);
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        PrefsRegistry.getInstance(app).get(TesterPreferences.class).setLastUpdate(0);
        // The first screen may have opened the programme twice (its result can be replayed in
        // onResume while its thread delivers it); only the next screen's starts count.
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
        SourcePagerActivity next = Robolectric.buildActivity(SourcePagerActivity.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
