package tv.elvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;

/** The main screen as the app's start opens it, with ControlService running and bound. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensMainScreenWithFiveTabs() throws Exception {
        ElveLinLauncher launcher = StartTest.launch().get();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<ControlService> service = ServiceRun.start(start);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        SourcePagerActivity screen = Robolectric.buildActivity(SourcePagerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        ServiceRun.stop(service);
    }
}
