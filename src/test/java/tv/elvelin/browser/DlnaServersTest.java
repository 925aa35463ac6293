package tv.elvelin.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standins.MediaServerStandIn;
import tv.elvelin.ElveLinApplication;
import tv.elvelin.ElveLinLauncher;
import tv.elvelin.R;
import tv.elvelin.browser.ui.AbstractRecyclerFragment;
import tv.elvelin.browser.ui.fragment.DLNABrowseFragment;
import tv.elvelin.browser.ui.fragment.ServerListFragment;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import unnamed.ItemViewHolder;

/** The servers tab of the main screen finds a media server on the network, browses it and loses it on byebye. */
@RunWith(RobolectricTestRunner.class)
public class DlnaServersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ServiceController<ControlService> service;
    private MediaServerStandIn nas;

    @After
    public void stopAll() throws Exception {
        nas.stop();
        ServiceRun.stop(service);
    }

    /** The app's start: the launcher starts the service, whose broadcast opens the main screen. */
    private SourcePagerActivity openMainScreen() throws Exception {
        ElveLinLauncher launcher = Robolectric.buildActivity(ElveLinLauncher.class,
                new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        service = ServiceRun.start(shadowOf(launcher).getNextStartedService());
        Intent main = shadowOf(launcher).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SourcePagerActivity.class, main).setup().get();
    }

    /** Row titles of a list once it shows count rows. */
    static List<String> rows(AbstractRecyclerFragment<?> fragment, final int count) throws Exception {
        final RecyclerView list = fragment.getRecyclerView();
        ServiceRun.await(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((ItemViewHolder) list.getChildViewHolder(list.getChildAt(i))).title.getText().toString());
        }
        return titles;
    }

    /** The resumed fragment of that type: the one in the container id, else any (id 0). */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type, int id) {
        Fragment f = id == 0 ? null : activity.getSupportFragmentManager().findFragmentById(id);
        for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
            f = f == null && type.isInstance(each) ? each : f;
        }
        return type.isInstance(f) && f.isResumed() ? type.cast(f) : null;
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type, int id) throws Exception {
        ServiceRun.await(type.getSimpleName(), () -> find(activity, type, id) != null);
        return find(activity, type, id);
    }

    @Test
    public void serversTabFindsServerBrowsesAFolderAndDropsServerOnByebye() throws Exception {
        File share = tmp.newFolder("share");
        File films = new File(share, "Films & Series");
        films.mkdir();
        new File(films, "Tom & Jerry.mp4").createNewFile();
        new File(films, "Up.mp4").createNewFile();
        new File(share, "Empty").mkdir();
        nas = new MediaServerStandIn(share, ServiceRun.freePort());

        SourcePagerActivity main = openMainScreen();
        ServerListFragment servers = shown(main, ServerListFragment.class, 0);
        nas.start();
        assertEquals("[Stand-in NAS]", rows(servers, 1).toString());

        servers.getRecyclerView().getChildAt(0).performClick();
        final Intent[] opened = new Intent[1];
        ServiceRun.await("browser", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        DLNABrowseActivity browser = Robolectric.buildActivity(DLNABrowseActivity.class, opened[0]).setup().get();
        DLNABrowseFragment top = shown(browser, DLNABrowseFragment.class, R.id.container);
        assertEquals("[Empty, Films & Series]", rows(top, 2).toString());

        top.getRecyclerView().getChildAt(1).performClick();
        ServiceRun.await("folder", () -> find(browser, DLNABrowseFragment.class, R.id.container) != top);
        DLNABrowseFragment folder = shown(browser, DLNABrowseFragment.class, R.id.container);
        assertEquals("[Tom & Jerry, Up]", rows(folder, 2).toString());
        assertEquals("Films & Series", browser.getTitle().toString());

        // A row's menu adds the item, with the server's link, to the playlist.
        folder.onItemSelected(new RoboMenuItem(R.id.ctx_dlna_add_to_playlist), folder.getAdapter().getItem(0));
        Intent add = shadowOf(ElveLinApplication.getInstance()).getNextStartedActivity();
        assertEquals("ADD_TO_PLAYLIST", add.getStringExtra("media_action_key"));
        MediaFile item = add.<MediaFile>getParcelableArrayListExtra("media_content_key").get(0);
        assertEquals(nas.getURLBase() + "/files/Films%20%26%20Series/Tom%20%26%20Jerry.mp4", item.getPrimaryResource().getUrl());

        nas.byebye();
        assertEquals("[]", rows(servers, 0).toString());
    }
}
