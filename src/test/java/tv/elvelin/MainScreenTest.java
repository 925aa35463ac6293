package tv.elvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.receivers.NetworkStateReceiver;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

import unnamed.ActionIds;
import unnamed.CommandResult;
import unnamed.KnownHosts;
import unnamed.MediaServerDevice;
import unnamed.PlayerCommandType;
import unnamed.PrefsRegistry;
import unnamed.RendererDevice;
import unnamed.ReviewPolicy;
import unnamed.StatusCode;

/** The main screen as the app's start opens it, with ControlService running and bound by its pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<ElveLinLauncher> launcher;
    private ServiceController<ControlService> service;
    private Messenger control;
    private final List<Message> replies = new ArrayList<>();

    /** Starts the launcher as the system does (a new task) and returns it resumed. */
    public static ActivityController<ElveLinLauncher> launch() {
        // A device has an ANDROID_ID; Robolectric's host starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e5b7a8");
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(ElveLinLauncher.class, start).setup();
    }

    /** Launcher → ControlService on Wi-Fi → its "started" broadcast → the screen the launcher opens. */
    private SourcePagerActivity start() throws Exception {
        // As on a device: unbindService does not call onServiceDisconnected (the pages unbind when they pause).
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        launcher = launch();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ControlService.class.getName(), started.getComponent().getClassName());
        service = ServiceRun.start(started);
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(SourcePagerActivity.class.getName(), next.getComponent().getClassName());
        SourcePagerActivity screen = Robolectric.buildActivity(SourcePagerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Exit from the drawer: the launcher gets is_exit on top of its task. */
    private void exitFromDrawer(SourcePagerActivity screen) {
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.drawer_menu_exit));
        Intent exit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElveLinLauncher.class.getName(), exit.getComponent().getClassName());
        launcher.newIntent(exit);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog(AppCompatActivity screen, String tag) {
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null ? fragment.getDialog() : null;
    }

    private static void disconnect(Context context, int type) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Starts the service as ServiceRun does and subscribes a client that keeps what it is sent. */
    private Messenger subscribe() throws Exception {
        service = ServiceRun.start(null);
        control = new Messenger(service.get().onBind(null));
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        Message subscribe = Message.obtain(null, ActionIds.buildActionId(0, 1));
        subscribe.replyTo = client;
        control.send(subscribe);
        return client;
    }

    /** The data of the first reply with that id. */
    private Bundle reply(int prefix, int index) {
        for (Message reply : replies) {
            if (reply.what == ActionIds.buildActionId(prefix, index)) {
                return reply.getData();
            }
        }
        throw new AssertionError("no reply " + prefix + "/" + index + " in " + replies.size());
    }

    @After
    public void stop() throws Exception {
        ServiceRun.stop(service);
    }

    @Test
    public void launcherOpensTheMainScreenWithItsTabsDrawerAndToolbar() throws Exception {
        SourcePagerActivity screen = start();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        String[] titles = {"Local", "Servers", "Cloud", "Torrents", "Cameras"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.toolbar_menu_cast));
        assertNotNull(toolbar.getMenu().findItem(R.id.toolbar_menu_player));
        assertTrue(screen.getNavigationMenu().findItem(R.id.drawer_menu_exit).isVisible());

        // Each page shows its fragment; the FAB is shown on the cameras page only, where it adds a camera.
        ViewPager pager = screen.findViewById(R.id.pager);
        for (int i = 0; i < titles.length; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            assertTrue(page.isResumed() && page.getView() != null);
            assertEquals(i == 4 ? View.VISIBLE : View.INVISIBLE, screen.getFab().getVisibility());
        }
        screen.getFab().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog(screen, "camera_edit_dialog").isShowing());
        // The drawer's "network" opens the servers tab.
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.drawer_menu_network));
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("start_page_index", -1));
        // The drawer's torrents and cameras items are titled as the tabs they open.
        for (int id : new int[] {R.id.drawer_menu_store, R.id.drawer_menu_support}) {
            screen.onNavigationItemSelected(new RoboMenuItem(id));
            int page = shadowOf(screen).getNextStartedActivity().getIntExtra("start_page_index", -1);
            assertEquals(titles[page], screen.getNavigationMenu().findItem(id).getTitle().toString());
        }
    }

    @Test
    public void subscribedClientGetsTheRepliesOfItsActionsUntilItUnsubscribes() throws Exception {
        Messenger client = subscribe();
        // Prefix 1 (DLNA servers) and 2 (players): 2 = list on, answered with the list (1) and "none open".
        control.send(Message.obtain(null, ActionIds.buildActionId(1, 2)));
        control.send(Message.obtain(null, ActionIds.buildActionId(2, 2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reply(1, 1).getParcelableArrayList("server_list"));
        assertNotNull(reply(1, 4));
        assertNotNull(reply(2, 1).getParcelableArrayList("player_list"));
        assertNotNull(reply(2, 3));

        Message unsubscribe = Message.obtain(null, ActionIds.buildActionId(0, 2));
        unsubscribe.replyTo = client;
        control.send(unsubscribe);
        replies.clear();
        control.send(Message.obtain(null, ActionIds.buildActionId(1, 2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isEmpty());
    }

    @Test
    public void notificationButtonCommandsTheOpenPlayerAndAStartWithoutIntentIsAnsweredWithStarted() throws Exception {
        subscribe();
        control.send(Message.obtain(null, ActionIds.buildActionId(2, 2)));
        shadowOf(Looper.getMainLooper()).idle();
        // The phone's own player is listed first; open it.
        Bundle select = new Bundle();
        select.putParcelable("player_list_select", reply(2, 1).<ParcelableNetworkDevice>getParcelableArrayList("player_list").get(0));
        Message open = Message.obtain(null, ActionIds.buildActionId(2, 4));
        open.setData(select);
        control.send(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reply(2, 2));

        Context app = RuntimeEnvironment.getApplication();
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        service.get().onStartCommand(new Intent(app, ControlService.class).putExtra("notification_action", 2), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Pause reached the player, which has no screen open yet to pause.
        CommandResult<?> result = CommandResult.parsePlayerResult(reply(2, 101));
        assertEquals(PlayerCommandType.PAUSE, result.getType());
        assertEquals(StatusCode.ERROR, result.getStatus());
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        service.get().onStartCommand(null, 0, 3);  // a sticky restart
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("tv.elvelin.controlServiceStarted", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void exitFromTheDrawerStopsTheServiceAndClosesTheApp() throws Exception {
        exitFromDrawer(start());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ControlService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
        assertFalse(ElveLinApplication.getInstance().getExiting());
    }

    @Test
    public void reviewIsAskedAtExitOnceDueAndNotAgainAfterDontAsk() throws Exception {
        SourcePagerActivity screen = start();
        for (int i = 0; i < 5; i++) {
            ReviewPolicy.getInstance().incrementAttempts();
        }
        exitFromDrawer(screen);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertFalse(launcher.get().isFinishing());
        AlertDialog shown = (AlertDialog) dialog(launcher.get(), "MarketReviewDialogFragment");
        assertTrue(shown.isShowing());

        ((CheckBox) shown.findViewById(R.id.default_checkbox)).setChecked(true);
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.get().isFinishing());
        assertFalse(PrefsRegistry.getInstance(screen).get(KnownHosts.class).isShowReview());
        ReviewPolicy.getInstance().shouldShowReview(true);
    }

    @Test
    public void lostConnectionShowsTheDialogWhoseRetryRestartsAndWhichGoesWhenItIsBack() throws Exception {
        SourcePagerActivity screen = start();
        disconnect(screen, ConnectivityManager.TYPE_WIFI);
        disconnect(screen, ConnectivityManager.TYPE_MOBILE);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The service stops the phone's server and renderer.
        ServiceRun.await("servers stopped", () -> !MediaServerDevice.getInstance().isRunning()
                && !RendererDevice.getInstance().isRunning());
        AlertDialog lost = (AlertDialog) dialog(screen, "ConnectionDialogFragment");
        assertTrue(lost.isShowing());

        lost.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("is_exit", false));

        // Wi-Fi back, as the screen's receiver tells it (the service is left as it is).
        screen.onConnectionsChanged(EnumSet.of(NetworkStateReceiver.Connection.NETWORK));
        assertFalse(lost.isShowing());
    }
}
