package tv.elvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import java.util.List;

import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;

import unnamed.ActionIds;
import unnamed.KnownHosts;
import unnamed.PrefsRegistry;
import unnamed.ReviewPolicy;

/** The main screen as the app's start opens it, with ControlService running and bound by its pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<ElveLinLauncher> launcher;
    private ServiceController<ControlService> service;

    /** Launcher → ControlService on Wi-Fi → its "started" broadcast → the screen the launcher opens. */
    private SourcePagerActivity start() throws Exception {
        launcher = StartTest.launch();
        service = ServiceRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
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

    private static AlertDialog dialog(SourcePagerActivity screen, String tag) {
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null ? (AlertDialog) fragment.getDialog() : null;
    }

    private static void setConnected(Context context, int type, boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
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

        // The FAB (add a camera) is shown on the cameras page only; the drawer's "network" opens the servers tab.
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(View.INVISIBLE, screen.getFab().getVisibility());
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.getFab().getVisibility());
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.drawer_menu_network));
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("start_page_index", -1));
    }

    @Test
    public void subscribedClientGetsTheRepliesOfItsActionsUntilItUnsubscribes() throws Exception {
        service = ServiceRun.start(null);
        Messenger control = new Messenger(service.get().onBind(null));
        final List<Message> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        Message subscribe = Message.obtain(null, ActionIds.buildActionId(0, 1));
        subscribe.replyTo = client;
        control.send(subscribe);
        // Prefix 1 (DLNA servers) and 2 (players): 2 = list on, answered with the list (1) and "none open".
        control.send(Message.obtain(null, ActionIds.buildActionId(1, 2)));
        control.send(Message.obtain(null, ActionIds.buildActionId(2, 2)));
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> ids = new ArrayList<>();
        for (Message reply : replies) {
            ids.add(reply.what);
        }
        assertEquals(ActionIds.buildActionId(1, 1), (int) ids.get(0));
        assertNotNull(replies.get(0).getData().getParcelableArrayList("server_list"));
        assertEquals(ActionIds.buildActionId(1, 4), (int) ids.get(1));
        assertTrue(ids.contains(ActionIds.buildActionId(2, 1)));
        assertTrue(ids.contains(ActionIds.buildActionId(2, 3)));

        Message unsubscribe = Message.obtain(null, ActionIds.buildActionId(0, 2));
        unsubscribe.replyTo = client;
        control.send(unsubscribe);
        replies.clear();
        control.send(Message.obtain(null, ActionIds.buildActionId(1, 2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isEmpty());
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
        DialogFragment review = (DialogFragment) launcher.get().getSupportFragmentManager()
                .findFragmentByTag("MarketReviewDialogFragment");
        AlertDialog shown = (AlertDialog) review.getDialog();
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
        setConnected(screen, ConnectivityManager.TYPE_WIFI, false);
        setConnected(screen, ConnectivityManager.TYPE_MOBILE, false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog lost = dialog(screen, "ConnectionDialogFragment");
        assertTrue(lost.isShowing());

        lost.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("is_exit", false));

        setConnected(screen, ConnectivityManager.TYPE_WIFI, true);
        assertFalse(lost.isShowing());
    }

    @Test
    public void notificationButtonsGoToThePlayerAndOtherStartsAreAnsweredWithStarted() throws Exception {
        service = ServiceRun.start(null);
        Context app = RuntimeEnvironment.getApplication();
        int started = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        service.get().onStartCommand(new Intent(app, ControlService.class).putExtra("notification_action", 2), 0, 2);
        assertEquals(started, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        // A sticky restart brings no intent.
        service.get().onStartCommand(null, 0, 3);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("tv.elvelin.controlServiceStarted", sent.get(sent.size() - 1).getAction());
    }
}
