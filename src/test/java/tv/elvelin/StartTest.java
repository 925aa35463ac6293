package tv.elvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.services.ControlService;

/** The app's start: Application, launcher, ControlService, its "started" broadcast, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher as the system does (a new task) and returns it resumed. */
    public static ActivityController<ElveLinLauncher> launch() {
        // A device has an ANDROID_ID; Robolectric's host starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e5b7a8");
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(ElveLinLauncher.class, start).setup();
    }

    @Test
    public void launcherStartsControlServiceThenMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ElveLinApplication);
        ElveLinLauncher launcher = launch().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(ControlService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(ControlService.class, service).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SourcePagerActivity.class.getName(), next.getComponent().getClassName());
    }
}
