package tv.elvelin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tv.elvelin.R;
import tv.elvelin.browser.ui.fragment.DeviceContentFragment;
import tv.elvelin.browser.ui.fragment.FragmentStackHolder;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.ElveLinApplication;
import tv.elvelin.playlist.mediaproducer.MediaReceiveActivity;
import unnamed.ItemViewHolder;
import unnamed.MediaAction;
import unnamed.PlaylistManager;
import unnamed.PlaylistUris;

@RunWith(RobolectricTestRunner.class)
public class DeviceContentActivityTest {
    private DeviceContentActivity activity;

    /** Rows a phone's media store would hold: two albums of tracks, an image bucket, a video. */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        ContentResolver resolver = ElveLinApplication.getInstance().getContentResolver();
        resolver.insert(PlaylistUris.playlistUriByName("fresh"), null);
        resolver.insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, values("album_id", 7, "album", "Blue"));
        resolver.insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, values("album_id", 8, "album", "Red"));
        track(resolver, "One", 7);
        track(resolver, "Two", 7);
        track(resolver, "Three", 8);
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/DCIM/p.jpg",
                "title", "p", "mime_type", "image/jpeg", "bucket_id", 55, "bucket_display_name", "Camera"));
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Movies/m.mp4",
                "title", "Film", "mime_type", "video/mp4", "bucket_id", 56, "duration", 3600000));
    }

    private static void track(ContentResolver resolver, String title, int album) {
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values("_data", "/sdcard/Music/" + title + ".mp3",
                "title", title, "mime_type", "audio/mpeg", "is_music", 1, "album_id", album, "artist_id", 1,
                "duration", 61000, "parent", 100));
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (about 15 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
            met = condition.call();
        }
        assertTrue(met);
    }

    /** The screen the local tab opens for a category (PagerLocalFragment's intent), on its given tab. */
    private DeviceContentFragment open(String type, int tab) throws Exception {
        activity = Robolectric.buildActivity(DeviceContentActivity.class,
                new Intent(ElveLinApplication.getInstance(), DeviceContentActivity.class).putExtra("type_key", type))
                .setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return current(pager);
    }

    private DeviceContentFragment current(final ViewPager pager) throws Exception {
        final Fragment[] shown = new Fragment[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                shown[0] = page instanceof FragmentStackHolder ? ((FragmentStackHolder<?>) page).getCurrentFragment() : (Fragment) page;
                return shown[0] instanceof DeviceContentFragment && shown[0].getView() != null;
            }
        });
        return (DeviceContentFragment) shown[0];
    }

    private static List<String> titles(final DeviceContentFragment fragment) throws Exception {
        final RecyclerView list = fragment.getRecyclerView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ItemViewHolder holder = (ItemViewHolder) list.getChildViewHolder(list.getChildAt(i));
            String subtitle = holder.subtitle.getVisibility() == TextView.VISIBLE ? " (" + holder.subtitle.getText() + ")" : "";
            titles.add(holder.title.getText() + subtitle);
        }
        return titles;
    }

    @Test
    public void albumTabListsAlbumsAndAnAlbumOpensItsTracksUntilBack() throws Exception {
        DeviceContentFragment albums = open("AUDIO", 1);
        assertEquals("[Blue (2), Red (1)]", titles(albums).toString());

        albums.getRecyclerView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceContentFragment tracks = current((ViewPager) activity.findViewById(R.id.pager));
        assertEquals("[One (00:01:01), Two (00:01:01)]", titles(tracks).toString());

        activity.onBackPressed();
        assertEquals("[Blue (2), Red (1)]", titles(current((ViewPager) activity.findViewById(R.id.pager))).toString());
        assertEquals("[Camera (1)]", titles(open("IMAGE", 0)).toString());
        assertEquals("[Film (01:00:00)]", titles(open("VIDEO", 1)).toString());
    }

    @Test
    public void addFromARowsMenuSendsTheFileToThePlaylist() throws Exception {
        DeviceContentFragment all = open("AUDIO", 5);
        titles(all);
        ItemViewHolder row = (ItemViewHolder) all.getRecyclerView().getChildViewHolder(all.getRecyclerView().getChildAt(2));
        // the row's menu (a support PopupMenu) hands its item and the row's file to the fragment
        assertTrue(all.onItemSelected(new RoboMenuItem(R.id.ctx_dlna_add_to_playlist), (MediaFile) row.menuButton.getTag()));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("tv.elvelin.action_mediacontent", sent.getAction());
        assertEquals("ADD_TO_PLAYLIST", sent.getStringExtra("media_action_key"));
        final ArrayList<MediaFile> files = sent.getParcelableArrayListExtra("media_content_key");
        assertEquals("/sdcard/Music/Three.mp3", files.get(0).getPrimaryResource().getUrl());
        // the resource carries the track's duration, as a renderer gets it in DIDL-Lite
        assertEquals("00:01:01", files.get(0).getPrimaryResource().getMediaName());
        assertEquals(files.get(0).getInfo().getGuid(), sent.getStringExtra("position_key"));

        Robolectric.buildActivity(MediaReceiveActivity.class, sent.setClass(activity, MediaReceiveActivity.class)).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Cursor rows = PlaylistManager.getInstance().queryByGuid(files.get(0).getInfo().getGuid());
                boolean added = rows.getCount() == 1;
                rows.close();
                return added;
            }
        });
    }

    @Test
    public void switchingBetweenListAndGridKeepsTheRows() throws Exception {
        DeviceContentFragment all = open("AUDIO", 5);
        List<String> rows = titles(all);
        assertEquals(3, rows.size());
        assertTrue(all.getRecyclerView().getLayoutManager() instanceof LinearLayoutManager
                && !(all.getRecyclerView().getLayoutManager() instanceof GridLayoutManager));

        all.onOptionsItemSelected(new RoboMenuItem(R.id.menu_view_mode));
        assertTrue(all.getRecyclerView().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(rows.size(), titles(all).size());

        all.onOptionsItemSelected(new RoboMenuItem(R.id.menu_view_mode));
        assertTrue(!(all.getRecyclerView().getLayoutManager() instanceof GridLayoutManager));
        assertEquals(rows, titles(all));
    }

    @Test
    public void playAllCopiesTheShownFilesIntoThePlaylist() throws Exception {
        DeviceContentFragment all = open("AUDIO", 5);
        titles(all);
        activity.getFab().performClick();
        final Intent[] sent = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                return (sent[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        assertEquals("ASK_ACTION", sent[0].getStringExtra("media_action_key"));

        Robolectric.buildActivity(MediaReceiveActivity.class, sent[0].setClass(activity, MediaReceiveActivity.class)).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(MediaAction.CREATE_NEW_PLAYLIST.ordinal());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Cursor rows = PlaylistManager.getInstance().queryCurrent(null);
                boolean copied = rows.getCount() == 3 && rows.moveToFirst()
                        && rows.getString(rows.getColumnIndex("playlist_name")).startsWith("playlist by ");
                rows.close();
                return copied;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ElveLinApplication.getInstance().getString(R.string.receive_selection_added).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
