package tv.elvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import unnamed.AppLog;

/** Sharing the app from the main screen's toolbar, the crash log. */
@RunWith(RobolectricTestRunner.class)
public class ShareReviewCrashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ControlService> service;

    @After
    public void stop() throws Exception {
        ServiceRun.stop(service);
    }

    /** A sharing client installed with a launcher entry. */
    private void install(String packageName) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    private AlertDialog openShare(SourcePagerActivity screen) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_menu_cast));
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment")).getDialog();
    }

    @Test
    public void shareListsTheInstalledClientsAndSendsTheStoreLink() throws Exception {
        install("com.instagram.android");
        install("com.twitter.android");
        ElveLinLauncher launcher = MainScreenTest.launch().get();
        service = ServiceRun.start(shadowOf(app).getNextStartedService());
        SourcePagerActivity screen = Robolectric.buildActivity(SourcePagerActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        AlertDialog share = openShare(screen);
        assertTrue(share.isShowing());
        assertEquals(2, share.getListView().getAdapter().getCount());
        shadowOf(share.getListView()).performItemClick(0);
        Intent twitter = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals("text/plain", twitter.getType());
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        assertFalse(share.isShowing());

        // Instagram gets the app's icon as an image; "other" leaves the client to the system.
        shadowOf(openShare(screen).getListView()).performItemClick(1);
        Intent instagram = shadowOf(screen).getNextStartedActivity();
        assertEquals("image/png", instagram.getType());
        Uri icon = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(icon)));
        openShare(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, other.getAction());
        assertNull(other.getPackage());
    }

    @Test
    public void anUncaughtExceptionLandsInTheCrashLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        crashing.start();
        crashing.join();
        String log = new String(Files.readAllBytes(new File(AppLog.getLogDirectory(), "elvelin_exception.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log.contains("crash for the log"));
        assertTrue(log.contains("IllegalStateException"));
    }
}
