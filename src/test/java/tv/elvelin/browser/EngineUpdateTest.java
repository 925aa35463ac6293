package tv.elvelin.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standins.EngineUpdateStandIn;
import tv.elvelin.R;
import tv.elvelin.services.ServiceRun;
import tv.elvelin.services.TorrentService;
import unnamed.ConnectionProfile;
import unnamed.IapPreferences;
import unnamed.PrefsRegistry;
import unnamed.Product;
import unnamed.PurchaseState;

/** Engine not installed: opening a torrent checks the app's backend for the engine, loads and installs it. */
@RunWith(RobolectricTestRunner.class)
public class EngineUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private ServiceController<TorrentService> torrentService;
    private EngineUpdateStandIn backend;
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        apk = tmp.newFile("engine.apk");
        Files.write(apk.toPath(), "engine-apk-bytes".getBytes(StandardCharsets.US_ASCII));
        backend = new EngineUpdateStandIn(Uri.parse(ConnectionProfile.getInstance().getHttpBaseUrl()).getPort(), apk, "9.10");
        shadowOf(app).declareComponentUnbindable(new ComponentName("org.acestream.engine", "org.acestream.engine.service.AceStreamEngineService"));
        torrentService = Robolectric.buildService(TorrentService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TorrentService.class),
                new ComponentName(app, TorrentService.class), torrentService.get().onBind(null));
        PrefsRegistry.getInstance(app).get(IapPreferences.class).setPurchaseState(Product.TORRENT_STREAM, PurchaseState.BOUGHT);
    }

    @After
    public void tearDown() {
        torrentService.destroy();
        backend.close();
    }

    private ActivityController<TorrentActivity> open() throws Exception {
        return Robolectric.buildActivity(TorrentActivity.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(tmp.newFile()), "application/x-bittorrent")).setup();
    }

    private static void confirm(TorrentActivity activity, int button) throws Exception {
        List<AlertDialog> shown = new ArrayList<>();
        ServiceRun.await("update dialog", () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TorrentEgineUpdateDialogFragment");
            AlertDialog d = f == null ? null : (AlertDialog) f.getDialog();
            return d != null && d.isShowing() && d.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    .equals(activity.getString(button)) && shown.add(d);
        });
        shown.get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private Intent awaitInstall() throws Exception {
        List<Intent> started = new ArrayList<>();
        ServiceRun.await("install intent", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType()) && started.add(i);
        });
        return started.get(0);
    }

    @Test
    public void loadsVerifiesAndInstallsTheEngineThenOffersTheCachedCopy() throws Exception {
        ActivityController<TorrentActivity> first = open();
        confirm(first.get(), R.string.engine_update_load_button_text);
        confirm(first.get(), R.string.engine_update_install_button_text);
        File installed = new File(awaitInstall().getData().getPath());
        assertEquals("9.10.apk", installed.getName());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(installed.toPath()));

        backend.close();
        first.pause().stop().destroy();
        confirm(open().get(), R.string.engine_update_install_button_text);
        assertEquals(installed.getPath(), awaitInstall().getData().getPath());
    }

    @Test
    public void anInstalledEngineIsOfferedTheNewerVersionWhosePartHasMoreDigits() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.acestream.engine";
        installed.versionName = "9.9";
        shadowOf(app.getPackageManager()).installPackage(installed);
        confirm(open().get(), R.string.engine_update_load_button_text);
    }

    @Test
    public void aChecksumMismatchDropsTheDownloadAndShowsTheError() throws Exception {
        Files.write(apk.toPath(), "tampered-bytes".getBytes(StandardCharsets.US_ASCII));
        TorrentActivity activity = open().get();
        confirm(activity, R.string.engine_update_load_button_text);
        ServiceRun.await("error toast", () -> ShadowToast.showedToast(activity.getString(R.string.error_download_update)));
        ServiceRun.await("screen closed", activity::isFinishing);
        for (File dir : new File[] {app.getExternalCacheDir(), app.getCacheDir()}) {
            String[] cached = new File(dir, "engine").list();
            assertTrue(cached == null || cached.length == 0);
        }
    }
}
