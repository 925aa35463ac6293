package tv.elvelin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.providers.media.MediaProvider;
import com.dropbox.client2.android.AuthActivity;
import com.microsoft.live.Config;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ru.elrivik.upnpstack.http.HTTPRequest;
import standins.CloudApiStandIn;
import tv.elvelin.ElveLinLauncher;
import tv.elvelin.R;
import tv.elvelin.browser.ui.fragment.CloudContentFragment;
import tv.elvelin.browser.ui.fragment.CloudGridFragment;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.db.provider.RequestContentProvider;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.RequestService;
import tv.elvelin.services.ServiceRun;
import unnamed.BoxClient;
import unnamed.CacheContract;
import unnamed.CloudPreferences;
import unnamed.CloudProvider;
import unnamed.CloudRequestFactory;
import unnamed.GoogleDriveClient;
import unnamed.DelayedInputStream;
import unnamed.DirectLinkRequest;
import unnamed.LinkResult;
import unnamed.OneDriveLoginDialog;
import unnamed.PersistentLinkCache;
import unnamed.PrefsRegistry;
import unnamed.StreamUrlResolver;
import unnamed.TransferMeter;
import unnamed.YandexDiskClient;

/**
 * Cloud tab of the main screen: each provider signs in (stored token or the sign-in stand-in),
 * lists the stand-in's folder, opens a folder, plays a file through the phone's proxy, and signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static CloudApiStandIn cloud;

    private Application app;
    private ServiceController<RequestService> requests;
    private ServiceController<ControlService> control;
    private ActivityController<? extends AbstractCloudActivity> screen;

    @BeforeClass
    public static void startCloud() throws Exception {
        File root = tmp.newFolder("cloud");
        new File(root, "Films").mkdir();
        new File(root, "Many").mkdir();
        Files.write(new File(root, "Films/Up.mp4").toPath(), "up-bytes".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(root, "song.mp3").toPath(), "song".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(root, "notes.txt").toPath(), "x".getBytes(StandardCharsets.US_ASCII));
        for (int i = 100; i < 205; i++) {
            new File(root, "Many/t" + i + ".mp3").createNewFile();
        }
        cloud = new CloudApiStandIn(root);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PrefsRegistry.getInstance(app).get(CloudPreferences.class).setValue("cloud.hosts_base", cloud.getBase());
        for (CloudProvider provider : CloudProvider.values()) {
            CloudRequestFactory.createStorage(provider).logout();
        }
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        Robolectric.setupContentProvider(RequestContentProvider.class, "tv.elvelin.cache");
        app.getContentResolver().delete(CacheContract.REQUEST_URI, null, null);
        requests = Robolectric.buildService(RequestService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RequestService.class),
                new ComponentName(app, RequestService.class), requests.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        requests.destroy();
        if (control != null) {
            ServiceRun.stop(control);
        }
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller;
    }

    /** The app's start: the launcher and the service it starts (with the phone's media server). */
    private ElveLinLauncher startApp() throws Exception {
        ElveLinLauncher launcher = build(ElveLinLauncher.class,
                new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        control = ServiceRun.start(shadowOf(launcher).getNextStartedService());
        return launcher;
    }

    /** The app's start, the cloud tab of the main screen and a tap on the provider's tile. */
    private AbstractCloudActivity openFromCloudTab(CloudProvider provider) throws Exception {
        ElveLinLauncher launcher = startApp();
        SourcePagerActivity main = build(SourcePagerActivity.class,
                shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        RecyclerView tiles = shown(main, CloudGridFragment.class, null).getRecyclerView();
        laidOut(tiles, CloudProvider.values().length).findViewHolderForAdapterPosition(provider.ordinal()).itemView.performClick();
        return open(provider, shadowOf(main).getNextStartedActivity());
    }

    /** The provider's screen as the cloud tab's tile opens it. */
    private AbstractCloudActivity open(CloudProvider provider) {
        return open(provider, new Intent(app, CloudProvider.getActivityClass(provider)).putExtra("intent_cloud_resource", provider.name()));
    }

    private AbstractCloudActivity open(CloudProvider provider, Intent intent) {
        assertEquals(CloudProvider.getActivityClass(provider).getName(), intent.getComponent().getClassName());
        screen = build(CloudProvider.getActivityClass(provider).asSubclass(AbstractCloudActivity.class), intent).setup();
        return screen.get();
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type, Fragment not) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f != not && f.isResumed() && f.getUserVisibleHint()) {
                return type.cast(f);
            }
            T child = f != null && f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type, not) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The shown fragment of that type (other than not), in the activity or a page of it. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type, Fragment not) throws Exception {
        ServiceRun.await(type.getSimpleName(), () -> find(activity.getSupportFragmentManager().getFragments(), type, not) != null);
        return find(activity.getSupportFragmentManager().getFragments(), type, not);
    }

    private static RecyclerView laidOut(RecyclerView list, int count) throws Exception {
        ServiceRun.await(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static List<String> rows(CloudContentFragment fragment, int count) throws Exception {
        RecyclerView list = laidOut(fragment.getRecyclerView(), count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((unnamed.ItemViewHolder) list.getChildViewHolder(list.getChildAt(i))).title.getText().toString());
        }
        return titles;
    }

    /**
     * Root rows as given, then Films with Up.mp4, whose tap hands the file on; for a renderer its
     * link is resolved (with the provider's auth) and cached for the phone's proxy, whose fetch of it
     * (adding the provider's auth) streams the stand-in's bytes.
     */
    private void browseAndPlay(AbstractCloudActivity activity, String rootRows) throws Exception {
        CloudContentFragment top = shown(activity, CloudContentFragment.class, null);
        assertEquals(rootRows, rows(top, rootRows.split(",").length).toString());
        top.getRecyclerView().getChildAt(0).performClick();
        CloudContentFragment films = shown(activity, CloudContentFragment.class, top);
        assertEquals("[Up.mp4]", rows(films, 1).toString());
        assertEquals("Films", activity.getTitle().toString());

        films.getRecyclerView().getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("tv.elvelin.action_mediacontent", open.getAction());
        MediaFile media = open.<MediaFile>getParcelableArrayListExtra("media_content_key").get(0);
        String proxied = new StreamUrlResolver(null).resolveUrl(media.getInfo(), media.getResources().asList().get(0).getUrl());
        assertTrue(proxied, proxied.contains("/proxy/"));
        LinkResult link = new PersistentLinkCache().get(media.getInfo().getGuid());
        assertTrue(link.getUrl(), link.getUrl().startsWith(cloud.getBase()));
        assertTrue(link.getHeaders().stream().anyMatch(h -> h.getName().equalsIgnoreCase("Content-Length") && h.getValue().equals("8")));
        DelayedInputStream body = new DelayedInputStream(new TransferMeter());
        new DirectLinkRequest(new HTTPRequest(), link.getUrl(), body).run();
        assertEquals("up-bytes", new String(body.readAllBytes(), StandardCharsets.US_ASCII));
    }

    /** The drawer's sign-out: the provider's cached requests and its token go, the screen closes. */
    private void signOut(AbstractCloudActivity activity, CloudProvider provider) {
        MenuItem signOut = activity.getNavigationMenu().findItem(R.id.drawer_menu_storage_cancel);
        assertEquals("Sign out", signOut.getTitle().toString());
        activity.onNavigationItemSelected(signOut);
        assertTrue(activity.isFinishing());
        Cursor left = app.getContentResolver().query(CacheContract.REQUEST_URI, null,
                "resource_name='" + provider.name() + "'", null, null);
        assertEquals(0, left.getCount());
        left.close();
        assertFalse(CloudRequestFactory.createStorage(provider).isAuthorized());
    }

    @Test
    public void boxRefreshesAStaleTokenListsPlaysAndSignsOut() throws Exception {
        assertTrue(BoxClient.getInstance().handleRedirect("http://localhost/?code=c1&state=s"));
        cloud.expire(BoxClient.getInstance().getAccessToken());
        AbstractCloudActivity box = openFromCloudTab(CloudProvider.BOX);
        browseAndPlay(box, "[Films, Many, song.mp3]");
        assertEquals(cloud.getAccessToken(), BoxClient.getInstance().getAccessToken());
        signOut(box, CloudProvider.BOX);
        ServiceRun.await("revoked", () -> cloud.getRequests().contains("POST /api.box.com/oauth2/revoke null"));
    }

    /** The end of Yandex's sign-in page: the token comes back in the redirect. */
    private static void signInToYandex(String token) {
        assertTrue(YandexDiskClient.getInstance().storeTokenFromRedirect("http://redirect.example/yandexdisk#access_token=" + token + "&expires_in=3600"));
    }

    @Test
    public void yandexDiskListsPlaysAndSignsOut() throws Exception {
        signInToYandex(cloud.signIn());
        AbstractCloudActivity yandex = open(CloudProvider.YANDEX_DISK);
        browseAndPlay(yandex, "[Films, Many, song.mp3]");
        signOut(yandex, CloudProvider.YANDEX_DISK);
    }

    @Test
    public void googleDriveExchangesTheRefreshTokenListsAlbumsPlaysAndSignsOut() throws Exception {
        GoogleDriveClient.getInstance().saveToken(CloudApiStandIn.REFRESH_TOKEN);
        AbstractCloudActivity drive = open(CloudProvider.GOOGLE_DRIVE);
        browseAndPlay(drive, "[Films, Many, song.mp3]");
        signOut(drive, CloudProvider.GOOGLE_DRIVE);
    }

    @Test
    public void dropboxSignsInThroughTheSdkListsPlaysAndSignsOut() throws Exception {
        AbstractCloudActivity dropbox = open(CloudProvider.DROPBOX);
        assertEquals(AuthActivity.class.getName(), shadowOf(dropbox).getNextStartedActivity().getComponent().getClassName());
        AuthActivity.result = cloud.signIn();
        screen.pause().resume();
        browseAndPlay(dropbox, "[Films, Many, notes.txt, song.mp3]");
        signOut(dropbox, CloudProvider.DROPBOX);
    }

    @Test
    public void oneDriveSignsInFromTheLoginPageListsPlaysAndSignsOut() throws Exception {
        AbstractCloudActivity oneDrive = open(CloudProvider.ONEDRIVE);
        ServiceRun.await("login page", () -> ShadowDialog.getLatestDialog() instanceof OneDriveLoginDialog);
        WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(page).getWebViewClient().onPageFinished(page, Config.INSTANCE.getOAuthDesktopUri() + "?code=c1");
        browseAndPlay(oneDrive, "[Films, Many, song.mp3]");
        signOut(oneDrive, CloudProvider.ONEDRIVE);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void boxAndYandexLoadTheNextPageOnScroll() throws Exception {
        assertTrue(BoxClient.getInstance().handleRedirect("http://localhost/?code=c2"));
        signInToYandex(cloud.signIn());
        int[][] pages = {{100, 105}, {20, 40}};
        CloudProvider[] paged = {CloudProvider.BOX, CloudProvider.YANDEX_DISK};
        for (int i = 0; i < paged.length; i++) {
            AbstractCloudActivity activity = open(paged[i]);
            CloudContentFragment top = shown(activity, CloudContentFragment.class, null);
            rows(top, 3);
            top.getRecyclerView().getChildAt(1).performClick();
            CloudContentFragment many = shown(activity, CloudContentFragment.class, top);
            laidOut(many.getRecyclerView(), pages[i][0]).scrollBy(0, 100000);
            laidOut(many.getRecyclerView(), pages[i][1]);
        }
    }

    @Test
    public void aRefusedTokenSendsTheUserBackToSignIn() throws Exception {
        GoogleDriveClient.getInstance().saveToken("revoked");
        signInToYandex("expired");
        for (CloudProvider provider : new CloudProvider[] {CloudProvider.GOOGLE_DRIVE, CloudProvider.YANDEX_DISK}) {
            AbstractCloudActivity activity = open(provider);
            ServiceRun.await("token dropped", () -> !CloudRequestFactory.createStorage(provider).isAuthorized());
            screen.pause().resume();
            ServiceRun.await("sign-in", () -> activity.getSupportFragmentManager().findFragmentByTag("auth_dialog") != null);
        }
    }
}
