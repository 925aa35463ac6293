/*
 * Lists local media rows from a content-provider query filtered by the key_filter_type and
 * key_album_id arguments, through a cursor loader started in onViewCreated. The loaded cursor is
 * swapped into the adapter and hides the progress view; a loader reset clears it. Rows without a
 * media type are albums and open as a nested instance of this fragment on the back stack, carrying
 * the same filter. Other rows become MediaFile objects handed to the media action launcher. The
 * activity title comes from key_title and is set only by the visible, resumed page.
 */
package tv.elvelin.browser.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.browser.ui.AbstractViewSwitchFragment;
import tv.elvelin.browser.utils.task.TaskFragment;
import tv.elvelin.connector.media.MediaFile;

import unnamed.ContentQuery;
import unnamed.MediaQueries;
import unnamed.ItemAdapter;
import unnamed.CursorRecyclerAdapter;
import unnamed.ColumnLayoutConfig;
import unnamed.MediaBrowseType;
import unnamed.ListLayoutConfig;
import unnamed.GridLayoutConfig;
import unnamed.CloudCursorReader;
import unnamed.PopupMenuClickHandler;
import unnamed.ItemMenuListener;
import unnamed.CloudCursorAdapter;
import unnamed.DeviceContentClickListener;
import unnamed.MediaActionLauncher;
import unnamed.MediaType;

public class DeviceContentFragment extends AbstractViewSwitchFragment<Cursor> implements LoaderCallbacks,
        ItemMenuListener<MediaFile> {

    private final MediaActionLauncher mediaActions = new MediaActionLauncher(ElveLinApplication.getInstance());
    /**
     * Item context menu; its listener is this fragment only between onResume and onPause.
     */
    private final PopupMenuClickHandler<MediaFile> fileAdapter = new PopupMenuClickHandler<>(R.menu.context_browse_server);

    private MediaBrowseType filterType;
    /**
     * Null when no album argument is present; together with filterType it selects the query in
     * onCreateLoader.
     */
    private String albumId;

    /**
     * The child inherits the filter type and gets the row's album id and title; the title is also
     * the fragment tag, and the back stack entry lets Back return to this list.
     */
    private void openAlbum(Cursor cursor) {
        final DeviceContentFragment fragment = new DeviceContentFragment();
        final Bundle args = new Bundle();
        args.putString("key_filter_type", filterType.name());
        args.putString("key_album_id", CloudCursorReader.getAlbumId(cursor));
        args.putString("key_title", CloudCursorReader.getTitle(cursor));
        fragment.setArguments(args);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_holder, fragment, CloudCursorReader.getTitle(cursor))
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected ItemAdapter<Cursor> createAdapter() {
        return new CloudCursorAdapter(null, this, fileAdapter);
    }

    @Override
    protected ColumnLayoutConfig<?> createSwitchedLayout(boolean singleView) {
        if (singleView) {
            return new ListLayoutConfig(getActivity(), true);
        } else {
            return new GridLayoutConfig(getActivity());
        }
    }

    @Override
    public void onItemClick(int position) {
        // Clicks are ignored while the task fragment in the activity's support fragment manager
        // reports a running task.
        final TaskFragment loadTask = TaskFragment.obtain(getActivity().getSupportFragmentManager());

        if (loadTask.isRunning()) {
            return;
        }

        final Cursor item = getAdapter().getItem(position);
        final MediaType type = CloudCursorReader.getType(item);

        // Rows without a media type are albums and open a nested list
        if (type == MediaType.UNKNOWN) {
            openAlbum(item);
        } else {
            // CloudCursorReader turns the current row into a MediaFile using the type already
            // read.
            mediaActions.openMedia(CloudCursorReader.toMediaFile(item, type));
        }
    }

    @Override
    public void configureFab(FloatingActionButton fab) {
        fab.setImageResource(R.drawable.fab_play);
        fab.setOnClickListener(new DeviceContentClickListener(this));
    }

    /**
     * Called from onLoadFinished; the progress shown in onViewCreated is hidden once data arrives.
     */
    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor data) {
        ((CursorRecyclerAdapter) getAdapter()).changeCursor(data);
        setProgressVisible(false);
    }

    /**
     * Returns true when the menu entry maps to a media action; nothing runs, and false is
     * returned, while a task is running or for an unknown id.
     */
    @Override
    public boolean onItemSelected(MenuItem item, MediaFile media) {
        final TaskFragment loadTask = TaskFragment.obtain(getActivity().getSupportFragmentManager());

        if (loadTask.isRunning()) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.ctx_dlna_add_to_playlist:
                mediaActions.addToPlaylist(media);
                return true;
            case R.id.ctx_dlna_create_playlist:
                mediaActions.createPlaylist(media);
                return true;
            case R.id.ctx_dlna_open:
                mediaActions.addAndStart(media);
                return true;
            case R.id.ctx_dlna_cast:
                mediaActions.createAndStart(media);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf requires key_filter_type to be present and to name an existing MediaBrowseType;
        // otherwise it throws.
        filterType = MediaBrowseType.valueOf(getArguments().getString("key_filter_type"));
        albumId = getArguments().getString("key_album_id");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final ContentQuery query = MediaQueries.buildFilteredCategoryQuery(filterType, albumId);

        return new CursorLoader(getActivity(), query.getUri(), query.getProjection(), query.getSelection(),
                query.getSelectionArgs(), query.getSortOrder());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    /**
     * Drops the cursor whose data the loader is releasing, so the adapter stops reading it.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        ((CursorRecyclerAdapter) getAdapter()).changeCursor((Cursor) null);
    }

    @Override
    public void onPause() {
        fileAdapter.setListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fileAdapter.setListener(this);
        updateTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loader id 0 with no args; initLoader reuses an existing loader and its data across view
        // recreation, and otherwise calls onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
        setProgressVisible(true);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The title is also refreshed here because a page can become visible while it is already
        // resumed.
        updateTitle();
    }

    /**
     * The progress view belongs to the activity layout; if none exists, the call does nothing.
     * INVISIBLE keeps its space in the layout.
     */
    private void setProgressVisible(boolean visibile) {
        final View progressView = getActivity().findViewById(R.id.progress);

        if (progressView != null) {
            progressView.setVisibility(visibile ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // Only the visible, resumed page sets the activity title
    private void updateTitle() {
        if (isMenuVisible() && isResumed()) {
            getActivity().setTitle(getArguments().getString("key_title"));
        }
    }

    /**
     * Static accessor exposing the protected adapter to other classes.
     */
    public static ItemAdapter adapterOf(DeviceContentFragment f) {
        return f.getAdapter();
    }
}
