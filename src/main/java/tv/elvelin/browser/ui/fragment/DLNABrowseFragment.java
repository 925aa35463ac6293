/*
 * Shows one container of a media server, chosen by the container_id argument, and lets the user
 * open sub-containers or act on media entries. Resuming binds the service connection; onConnected
 * then registers the browse controller, routes its results to onResult and attaches the page
 * callback to the recycler view. onResult appends the returned items and ends loading.
 * Sub-containers open as new instances of this fragment on the back stack, and onPause undoes the
 * wiring.
 */
package tv.elvelin.browser.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.MenuItem;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.browser.ui.AbstractViewSwitchFragment;
import tv.elvelin.browser.utils.task.TaskFragment;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

import unnamed.ItemAdapter;
import unnamed.ColumnLayoutConfig;
import unnamed.ListLayoutConfig;
import unnamed.GridLayoutConfig;
import unnamed.PopupMenuClickHandler;
import unnamed.ItemMenuListener;
import unnamed.MediaListAdapter;
import unnamed.DlnaBrowseClickListener;
import unnamed.ServerPageCallback;
import unnamed.MediaActionLauncher;
import unnamed.MediaType;
import unnamed.ControlServiceConnection;
import unnamed.ServiceConnectionCallback;
import unnamed.CommandResult;
import unnamed.CommandResultListener;
import unnamed.StatusCode;
import unnamed.BrowseController;

public class DLNABrowseFragment extends AbstractViewSwitchFragment<MediaFile>
        implements ItemMenuListener<MediaFile>, ServiceConnectionCallback, CommandResultListener {

    /**
     * Bound in onResume and unbound in onPause, with this fragment as its callback.
     */
    private final ControlServiceConnection upnpBinder = new ControlServiceConnection();
    private final BrowseController upnpManager = new BrowseController();
    private final MediaActionLauncher mediaActions = new MediaActionLauncher(ElveLinApplication.getInstance());

    /**
     * Item context menu; its listener is this fragment only while resumed.
     */
    private final PopupMenuClickHandler<MediaFile> fileAdapter = new PopupMenuClickHandler<>(R.menu.context_browse_server);
    /**
     * Built in onCreate for this container; it supplies the result key and ends the loading state.
     */
    private ServerPageCallback browsePresenter;

    /**
     * The child receives the container GUID as container_id and the title as its tag, which its
     * onResume shows as the activity title; the back stack entry lets Back return here.
     */
    private void openContainer(MediaInfo container) {
        final DLNABrowseFragment fragment = new DLNABrowseFragment();
        final Bundle args = new Bundle();
        args.putString("container_id", container.getGuid());
        fragment.setArguments(args);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, container.getTitle())
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected ItemAdapter<MediaFile> createAdapter() {
        return new MediaListAdapter(this, fileAdapter);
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
        // Clicks are ignored while the shared task fragment reports a running task.
        final TaskFragment loadTask = TaskFragment.obtain(getFragmentManager());

        if (loadTask.isRunning()) {
            return;
        }

        final MediaFile file = getAdapter().getItem(position);

        // Entries without a media type are containers and are browsed further
        if (file.getInfo().getType() == MediaType.UNKNOWN) {
            openContainer(file.getInfo());
        } else {
            mediaActions.openMedia(file);
        }
    }

    @Override
    public void configureFab(FloatingActionButton fab) {
        fab.setImageResource(R.drawable.fab_play);
        fab.setOnClickListener(new DlnaBrowseClickListener(this));
    }

    /**
     * Only an OK result is read, as a Bundle holding MediaFile items under the page callback's
     * key; a missing key adds nothing. finishLoading runs for failed results too.
     */
    @Override
    public void onResult(CommandResult<?> result) {
        if (result.getStatus() == StatusCode.OK) {
            final Bundle value = (Bundle) result.getValue();
            final String key = ServerPageCallback.getTarget(browsePresenter);

            if (value.containsKey(key)) {
                getAdapter().addItems(value.<MediaFile>getParcelableArrayList(key));
            }
        }

        browsePresenter.finishLoading(false);
    }

    /**
     * Returns true when an entry maps to a media action; while a task runs, or for an unknown id,
     * it does nothing and returns false.
     */
    @Override
    public boolean onItemSelected(MenuItem item, MediaFile media) {
        final TaskFragment loadTask = TaskFragment.obtain(getFragmentManager());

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
    public void onConnected() {
        upnpBinder.addListener(upnpManager);
        upnpManager.setListener(this);

        browsePresenter.attachTo(getRecyclerView());
    }

    /**
     * Only the controller registration is undone here; the listeners and the recycler attachment
     * are cleared in onPause.
     */
    @Override
    public void onDisconnected() {
        upnpBinder.removeListener(upnpManager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            getAdapter().addItems(savedInstanceState.<MediaFile>getParcelableArrayList("content_list"));
        }

        // Requires arguments to be set; without a container_id, browsing starts at container "0".
        browsePresenter = new ServerPageCallback(upnpManager, getArguments().getString("container_id", "0"));
    }

    @Override
    public void onPause() {
        browsePresenter.detachFrom(getRecyclerView());
        fileAdapter.setListener(null);
        upnpManager.setListener((CommandResultListener) null);
        upnpBinder.unbind(getActivity());

        // The task is cancelled only when the fragment is being removed, such as when it is popped
        // from the back stack, not on an ordinary pause.
        if (isRemoving()) {
            TaskFragment.obtain(getFragmentManager()).cancel();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        browsePresenter.setProgressBar((ProgressBar) getActivity().findViewById(R.id.progress));
        getActivity().setTitle(getTag());
        upnpBinder.bind(getActivity(), this);

        fileAdapter.setListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The raw cast requires getItems to return an ArrayList; onCreate restores the list from
        // content_list.
        outState.putParcelableArrayList("content_list", (ArrayList) getAdapter().getItems());
        super.onSaveInstanceState(outState);
    }

    /**
     * Static accessor exposing the protected adapter to other classes.
     */
    public static ItemAdapter adapterOf(DLNABrowseFragment f) {
        return f.getAdapter();
    }
}
