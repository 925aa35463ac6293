package tv.elvelin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.elvelin.browser.DlnaServersTest.rows;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standins.AceEngineStandIn;
import tv.elvelin.ElveLinLauncher;
import tv.elvelin.R;
import tv.elvelin.browser.ui.fragment.TorrentContentFragment;
import tv.elvelin.browser.ui.fragment.TorrentListFragment;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.dialogs.purchase.BuyPurchaseDialogFragment;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import tv.elvelin.services.TorrentService;
import unnamed.IapPreferences;
import unnamed.PrefsRegistry;
import unnamed.Product;
import unnamed.PurchaseState;

/** Torrents tab: open a .torrent (bought), the engine stand-in lists its files, play one, stop. */
@RunWith(RobolectricTestRunner.class)
public class TorrentsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private AceEngineStandIn engine;
    private ServiceController<TorrentService> torrentService;
    private File torrent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File show = tmp.newFolder("Show");
        Files.write(new File(show, "a.mp4").toPath(), "movie-bytes".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(show, "b.mp3").toPath(), "song".getBytes(StandardCharsets.US_ASCII));
        torrent = tmp.newFile("show.torrent");
        Files.write(torrent.toPath(), ("d8:announce22:http://127.0.0.1:9/ann4:infod5:filesld6:lengthi11e4:pathl5:a.mp4eed"
                + "6:lengthi4e4:pathl5:b.mp3eee4:name4:Show12:piece lengthi16384e6:pieces20:01234567890123456789ee")
                .getBytes(StandardCharsets.US_ASCII));
        // with the loopback profile's secret the app's hidden product key opens to "", so that is the key the engine accepts
        engine = new AceEngineStandIn(0, "");
        Intent engineIntent = new Intent().setClassName("org.acestream.engine", "org.acestream.engine.service.AceStreamEngineService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(engineIntent, engineIntent.getComponent(), engine.binder());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.acestream.engine";
        installed.versionName = "3.1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        torrentService = Robolectric.buildService(TorrentService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TorrentService.class),
                new ComponentName(app, TorrentService.class), torrentService.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        torrentService.destroy();
        engine.close();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        ServiceRun.await(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) {
                    found.add(type.cast(f));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private void purchase(PurchaseState state) {
        PrefsRegistry.getInstance(app).get(IapPreferences.class).setPurchaseState(Product.TORRENT_STREAM, state);
    }

    private TorrentActivity openFile() {
        return Robolectric.buildActivity(TorrentActivity.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(torrent), "application/x-bittorrent")).setup().get();
    }

    /** The URL of the first media the app hands to its player. */
    private String played() throws Exception {
        List<String> urls = new ArrayList<>();
        ServiceRun.await("player intent", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && "tv.elvelin.action_mediacontent".equals(i.getAction()) && urls.add(i.<MediaFile>getParcelableArrayListExtra(
                    "media_content_key").get(0).getResources().asList().get(0).getUrl());
        });
        return urls.get(0);
    }

    private static String get(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.US_ASCII);
    }

    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    private Intent openFromTorrentsTab() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ContentValues row = new ContentValues();
        row.put("_data", torrent.getPath());
        row.put("title", "show");
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        ElveLinLauncher launcher = Robolectric.buildActivity(ElveLinLauncher.class,
                new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ServiceController<ControlService> control = ServiceRun.start(shadowOf(launcher).getNextStartedService());
        try {
            SourcePagerActivity main = Robolectric.buildActivity(SourcePagerActivity.class,
                    shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
            TorrentListFragment tab = fragment(main, TorrentListFragment.class);
            assertEquals("[show]", rows(tab, 1).toString());
            tab.getRecyclerView().getChildAt(0).performClick();
            return shadowOf(main).getNextStartedActivity();
        } finally {
            ServiceRun.stop(control);
        }
    }

    @Test
    public void openATorrentPlayAFileAndStop() throws Exception {
        Intent open = openFromTorrentsTab();
        assertEquals(TorrentActivity.class.getName(), open.getComponent().getClassName());
        purchase(PurchaseState.BOUGHT);
        TorrentActivity activity = Robolectric.buildActivity(TorrentActivity.class, open).setup().get();
        assertTrue(startedServices().contains(TorrentService.class.getName()));
        TorrentContentFragment files = fragment(activity, TorrentContentFragment.class);
        assertEquals("[a.mp4, b.mp3]", rows(files, 2).toString());

        files.getRecyclerView().getChildAt(0).performClick();
        String url = played();
        assertEquals("movie-bytes", get(url));
        TextView percent = activity.findViewById(R.id.torrent_percent_view);
        ServiceRun.await("progress", () -> "100%".equals(percent.getText().toString()));

        // the notification reopens the torrent at the file being played
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        TorrentActivity reopened = Robolectric.buildActivity(TorrentActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        TextView title = reopened.findViewById(R.id.torrent_title_view);
        ServiceRun.await("reopened at a.mp4", () -> "a.mp4".equals(title.getText().toString()));

        activity.findViewById(R.id.torrent_cancel_button).performClick();
        ServiceRun.await("stream stopped", () -> status(url) == 404);
    }

    @Test
    public void afterTheEngineDropsTheLinkTheAppReconnectsAndPlays() throws Exception {
        purchase(PurchaseState.BOUGHT);
        TorrentContentFragment files = fragment(openFile(), TorrentContentFragment.class);
        rows(files, 2);
        engine.dropLinks();
        ServiceRun.await("app linked again", engine::hasAuthorizedLink);
        files.getRecyclerView().getChildAt(1).performClick();
        assertEquals("song", get(played()));
    }

    @Test
    public void withoutThePurchaseTheBuyDialogShowsAndNoEngineIsBound() throws Exception {
        purchase(PurchaseState.AVAILABLE);
        TorrentActivity activity = openFile();
        ServiceRun.await("buy dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("BuyPurchaseDialogFragment") instanceof BuyPurchaseDialogFragment);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(startedServices().isEmpty());
    }
}
