package tv.elvelin.playlist.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.browser.DeviceContentActivity;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.db.provider.PlaylistContentProviderTest;
import tv.elvelin.player.PlayerFragmentActivity;
import unnamed.PlaylistManager;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSetupFragmentTest {
    /** A row shared from another app: its guid is the link, with '/' and '%' in it (rows come in guid order). */
    private static final String C = "http://127.0.0.1/c%20d.mp4";
    private PlaylistSetupFragment fragment;
    private ListView list;

    /** The playlist drawer of a browsing screen, over a playlist of four files. */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        PlaylistManager.getInstance().addMediaToPlaylist(Arrays.asList(PlaylistContentProviderTest.file("a"),
                PlaylistContentProviderTest.file("b"), PlaylistContentProviderTest.file(C),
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

    /** A finger held on the row until the long press, then lifted at x over the row "to". */
    private void drag(int row, int to, float x) {
        float y = list.getChildAt(row).getTop() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, list.getChildAt(to).getTop() + 1, 0));
    }

    @Test
    public void dragRemoveShuffleAndClearChangeThePlaylist() {
        assertEquals(Arrays.asList("a", "b", "d", C), shown());

        drag(0, 3, 1);
        assertEquals(Arrays.asList("b", "d", C, "a"), shown());
        // thrown sideways: the middle row goes, the others keep their order and count 1..3
        drag(1, 1, list.getWidth() - 1);
        assertEquals(Arrays.asList("b", C, "a"), shown());
        drag(2, 0, 1);
        assertEquals(Arrays.asList("a", "b", C), shown());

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
        list.performItemClick(null, 3, 0);
        Cursor playing = PlaylistManager.getInstance().queryCurrent("playing = 1");
        assertTrue(playing.moveToFirst());
        assertEquals(C, playing.getString(playing.getColumnIndex("content_guid")));
        Intent player = shadowOf(ElveLinApplication.getInstance()).getNextStartedActivity();
        assertEquals(PlayerFragmentActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(PlaylistManager.getInstance().getCurrentPlaylistUri(), player.getData());
        assertTrue(player.getBooleanExtra("start_playback", false));
    }
}
