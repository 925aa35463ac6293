package tv.elvelin.playlist.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.browser.DeviceContentActivity;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.db.provider.PlaylistContentProviderTest;
import tv.elvelin.player.PlayerFragmentActivity;
import unnamed.PlaylistManager;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSetupFragmentTest {
    private PlaylistSetupFragment fragment;
    private ListView list;

    /** The playlist drawer of a browsing screen, over a playlist of four files. */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        PlaylistManager.getInstance().addMediaToPlaylist(Arrays.asList(PlaylistContentProviderTest.file("a"),
                PlaylistContentProviderTest.file("b"), PlaylistContentProviderTest.file("c"),
                PlaylistContentProviderTest.file("d")), "tv.elvelin", "playlist");
        DeviceContentActivity activity = Robolectric.buildActivity(DeviceContentActivity.class,
                new Intent().putExtra("type_key", "VIDEO")).setup().get();
        fragment = (PlaylistSetupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playlist_setup);
        list = (ListView) fragment.getView().findViewById(R.id.listview_playlist);
    }

    private List<String> shown() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> guids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            guids.add(row.getString(row.getColumnIndex("content_guid")));
        }
        return guids;
    }

    /** The panel's button as a user (or a screen reader) knows it, by its description. */
    private View button(String description) {
        ArrayList<View> found = new ArrayList<>();
        fragment.getView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void dragRemoveShuffleAndClearChangeThePlaylist() {
        assertEquals(Arrays.asList("a", "b", "c", "d"), shown());

        fragment.onItemMoved(3, 1);
        assertEquals(Arrays.asList("a", "d", "b", "c"), shown());
        fragment.onItemMoved(0, 2);
        assertEquals(Arrays.asList("d", "b", "a", "c"), shown());

        fragment.onItemDeleted(1);
        assertEquals(Arrays.asList("d", "a", "c"), shown());

        List<String> before = shown();
        for (int i = 0; i < 20 && before.equals(shown()); i++) {
            button("Shuffle playlist").performClick();
        }
        List<String> shuffled = shown();
        assertNotEquals(before, shuffled);
        assertEquals(new java.util.TreeSet<>(before), new java.util.TreeSet<>(shuffled));
        Cursor rows = PlaylistManager.getInstance().queryCurrent(null);
        List<Integer> positions = new ArrayList<>();
        while (rows.moveToNext()) {
            positions.add(rows.getInt(rows.getColumnIndex("position")));
        }
        rows.close();
        assertEquals(Arrays.asList(1, 2, 3), positions);

        button("Clear playlist").performClick();
        assertEquals(new ArrayList<String>(), shown());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.button_play).getVisibility());
    }

    @Test
    public void tapMakesTheItemPlayingAndOpensThePlayer() {
        list.performItemClick(null, 2, 0);
        Cursor playing = PlaylistManager.getInstance().queryCurrent("playing = 1");
        assertTrue(playing.moveToFirst());
        assertEquals("c", playing.getString(playing.getColumnIndex("content_guid")));
        Intent player = shadowOf(ElveLinApplication.getInstance()).getNextStartedActivity();
        assertEquals(PlayerFragmentActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(PlaylistManager.getInstance().getCurrentPlaylistUri(), player.getData());
        assertTrue(player.getBooleanExtra("start_playback", false));
    }
}
