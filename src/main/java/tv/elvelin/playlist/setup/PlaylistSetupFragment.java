/*
 * Shows the current playlist in a draggable list, keeps it in step with the playlist content, and
 * turns list actions into playlist changes or player launches. onCreate builds the adapter over
 * PlaylistManager.queryCurrent before any view exists. onCreateView wires the two buttons and the
 * list. onResume registers the ContentObserver, attaches the list callbacks and re-queries, and
 * onPause detaches them all again. Delete and move callbacks map adapter rows to the row's
 * content_guid or stored "position" value before calling PlaylistManager. A click makes the tapped
 * item current, then either notifies the host activity or starts the player.
 */
package tv.elvelin.playlist.setup;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.libpro.draglv.DragProListView;

import tv.elvelin.R;
import tv.elvelin.player.PlayerFragmentActivity;

import unnamed.ChangeCallback;
import unnamed.DragCallback;
import unnamed.DragListener;
import unnamed.DragScrollListener;
import unnamed.ContentChangeObserver;
import unnamed.ImageLoadingController;
import unnamed.MediaActionLauncher;
import unnamed.MediaCursorAdapter;
import unnamed.MediaStateListener;
import unnamed.PlaylistManager;
import unnamed.PlaylistPositionClickListener;
import unnamed.PlaylistProgressInterpolator;
import unnamed.PlaylistSetupClickListener;
import unnamed.PlaylistUris;

public class PlaylistSetupFragment extends Fragment implements DragCallback, DragScrollListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ChangeCallback {

    /**
     * Play button; refreshCursor shows it only while the playlist has rows.
     */
    private ImageButton primaryButton;
    private ImageButton secondaryButton;

    /**
     * Registered for the playlists URI only between onResume and onPause.
     */
    private ContentObserver observer;
    private DragProListView listView;
    /**
     * Stays null when the host activity does not implement MediaStateListener, and is cleared
     * again in onDetach, so every use is null-checked.
     */
    private MediaStateListener hostCallbacks;
    private MediaCursorAdapter adapter;

    private DragListener dragListener;

    @Override
    public void onContentChanged() {
        refreshCursor();
    }

    /**
     * Reads the content_guid of the removed row from the current cursor and deletes by it; an
     * out-of-range position does nothing, including no hidePanel call.
     */
    @Override
    public void onItemDeleted(final int position) {
        Cursor updatedCursor = adapter.getCursor();

        if (updatedCursor.moveToPosition(position)) {
            String contentGuid = updatedCursor.getString(updatedCursor.getColumnIndex("content_guid"));

            int defaultRemoveIndex = PlaylistManager.getInstance().deleteByGuid(contentGuid);

            // Only a return of 0 forces the visible rows to redraw.
            if (defaultRemoveIndex == 0) {
                listView.invalidateViews();
            }

            hidePanel();
        }
    }

    /**
     * Both list positions are mapped to the stored "position" column first. For example, rows
     * holding positions 5, 6 and 7, with row 2 moved to row 0, give from=7 and to=5, so the call
     * is updateItemPosition(5, 7), target first.
     */
    @Override
    public void onItemMoved(final int oldPosition, final int newPosition) {
        int from = getPlayPosition(oldPosition);
        int to = getPlayPosition(newPosition);

        PlaylistManager.getInstance().updateItemPosition(to, from);
    }

    /**
     * The position must be a valid row of the adapter's current cursor, because the result of
     * moveToPosition is not checked before reading.
     */
    private int getPlayPosition(final int position) {
        Cursor updatedCursor = adapter.getCursor();
        updatedCursor.moveToPosition(position);
        return updatedCursor.getInt(updatedCursor.getColumnIndex("position"));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (activity instanceof MediaStateListener) {
            hostCallbacks = (MediaStateListener) activity;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here, before the view, so setupListView can attach it and
        // refreshCursor takes its changeCursor branch.
        dragListener = createDragListener();

        observer = new ContentChangeObserver(this);

        adapter = new MediaCursorAdapter(getActivity(), null);

        adapter.changeCursor(PlaylistManager.getInstance().queryCurrent(null));
    }

    private DragListener createDragListener() {
        return new PlaylistProgressInterpolator(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_playlist_setup, null);

        primaryButton = (ImageButton) fragmentView.findViewById(R.id.button_play);
        primaryButton.setOnClickListener(new PlaylistSetupClickListener(this));

        secondaryButton = (ImageButton) fragmentView.findViewById(R.id.button_position);
        secondaryButton.setOnClickListener(new PlaylistPositionClickListener(this));

        setupListView(fragmentView);

        return fragmentView;
    }

    private void setupListView(final View fragmentView) {
        listView = (DragProListView) fragmentView.findViewById(R.id.listview_playlist);
        listView.setAdapter(adapter);
        // Passes the progress listener built in onCreate to the list.
        listView.a(dragListener);
        listView.setEmptyView(fragmentView.findViewById(R.id.view_empty));

        // Scrolls to the row flagged as playing, or to row 0 when none is flagged.
        if (!adapter.isEmpty()) {
            int selection = findPlayingPosition();
            listView.setSelection(selection);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the cursor from the adapter as the fragment goes away.
        adapter.changeCursor(null);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        hostCallbacks = null;

        super.onDetach();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // handleCursorClick runs before the host is notified, so the tapped item is already
        // current when the host or the player reacts.
        Cursor cursor = (Cursor) adapter.getItem(position);
        boolean isOpenDialog = handleCursorClick(cursor);

        boolean isDismissed = dismissPanel();

        // The player is launched only when there is no host callback to handle the click.
        if (!isDismissed) {
            launchPlayback(isOpenDialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Observer and list listeners are removed while paused, so no drag, click, scroll or
        // content callbacks arrive; onResume restores all of them.
        getActivity().getContentResolver().unregisterContentObserver(observer);

        listView.a((DragCallback) null);
        listView.a((DragScrollListener) null);
        listView.setOnItemClickListener(null);
        listView.setOnScrollListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getContentResolver().registerContentObserver(PlaylistUris.playlistsUri(), false, observer);

        listView.a((DragCallback) this);
        listView.a((DragScrollListener) this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Re-queries because changes made while paused were not observed.
        refreshCursor();
    }

    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // NOP
    }

    @Override
    public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        // Image loading is paused while the list is scrolling or flinging and resumes once it is
        // idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ImageLoadingController.getInstance().setPaused(false);
        } else {
            ImageLoadingController.getInstance().setPaused(true);
        }
    }

    /**
     * Returns true only when a host callback exists and has been given onStarted.
     */
    private boolean dismissPanel() {
        boolean dismissed = false;

        if (hostCallbacks != null) {
            hostCallbacks.onStarted();
            dismissed = true;
        }

        return dismissed;
    }

    private void hidePanel() {
        if (hostCallbacks != null) {
            hostCallbacks.onStopped();
        }
    }

    private void launchPlayback(final boolean isStartPlayback) {
        Bundle args = getArguments();

        // The boolean "from_sdk_key" argument switches to the SDK flow, which starts playback
        // through MediaActionLauncher and finishes the host activity.
        if (args != null && args.getBoolean("from_sdk_key", false)) {
            launchSdkFlow();
        } else {
            startPlayback(isStartPlayback);
        }
    }

    private void launchSdkFlow() {
        new MediaActionLauncher(getActivity()).startPlayback();
        getActivity().finish();
    }

    private void startPlayback(final boolean isStartPlayback) {
        // Inside PlayerFragmentActivity, tapping the item that is already playing (isStartPlayback
        // false) launches nothing. Every other case opens the player on the current playlist URI,
        // and CLEAR_TOP brings back an existing player instance in the task.
        if (!isPlayerActivity() || isStartPlayback) {
            Intent intent = new Intent(getActivity(), PlayerFragmentActivity.class);
            intent.setData(PlaylistManager.getInstance().getCurrentPlaylistUri());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("start_playback", isStartPlayback);

            startActivity(intent);
        }
    }

    /**
     * Returns false for a row whose "playing" column is 1. Otherwise it makes that row's guid
     * current and returns true, which becomes the start_playback flag.
     */
    private boolean handleCursorClick(final Cursor cursor) {
        boolean isOpenDialog = true;
        int columnIndex = cursor.getColumnIndex("playing");

        if (cursor.getInt(columnIndex) == 1) {
            isOpenDialog = false;
        } else {
            String guid = cursor.getString(cursor.getColumnIndex("content_guid"));
            PlaylistManager.getInstance().updatePlaylistByName(guid);
        }

        return isOpenDialog;
    }

    private boolean isPlayerActivity() {
        return getActivity() instanceof PlayerFragmentActivity;
    }

    /**
     * Linear scan that returns the first row with playing == 1, or 0 if none matches; it leaves
     * the cursor moved.
     */
    private int findPlayingPosition() {
        Cursor cursor = adapter.getCursor();
        cursor.moveToFirst();

        int index = cursor.getColumnIndex("playing");

        while (!cursor.isAfterLast()) {
            if (cursor.getInt(index) == 1) {
                return cursor.getPosition();
            }

            cursor.moveToNext();
        }

        return 0;
    }

    /**
     * Must run after onCreateView, since it sets the visibility of both buttons; an empty playlist
     * hides them.
     */
    private void refreshCursor() {
        if (adapter == null) {
            adapter = new MediaCursorAdapter(getActivity(), PlaylistManager.getInstance().queryCurrent(null));
        } else {
            adapter.changeCursor(PlaylistManager.getInstance().queryCurrent(null));
        }

        primaryButton.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        secondaryButton.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Static accessor that returns the given fragment's adapter.
     */
    public static MediaCursorAdapter getAdapter(PlaylistSetupFragment fragment) {
        return fragment.adapter;
    }
}
