/*
 * Browses one folder of the cloud provider named by the cloud_resource argument, in list or grid
 * form. onAttach builds a CloudRequest from that provider and the cloud_request_extras bundle and
 * wraps it in a NextPageCallback bound to the host activity. The request reports a content Uri
 * through onUriResult and its progress through onStateChanged. Each success restarts loader 0,
 * whose CursorLoader reads that Uri and hands the cursor to the adapter. Tapping a folder pushes a
 * child CloudContentFragment with the folder path added to the extras, and tapping a file goes to
 * MediaActionLauncher.
 */
package tv.elvelin.browser.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.browser.ui.AbstractViewSwitchFragment;
import tv.elvelin.connector.media.MediaFile;

import unnamed.ActionCallback;
import unnamed.ColumnLayoutConfig;
import unnamed.CloudContentClickListener;
import unnamed.CloudProvider;
import unnamed.CloudRequest;
import unnamed.CloudRequestFactory;
import unnamed.CursorRecyclerAdapter;
import unnamed.GridLayoutConfig;
import unnamed.ItemAdapter;
import unnamed.ItemMenuListener;
import unnamed.ListLayoutConfig;
import unnamed.LocalMediaCursorAdapter;
import unnamed.MediaActionLauncher;
import unnamed.MediaCursorReader;
import unnamed.NextPageCallback;
import unnamed.PopupMenuClickHandler;
import unnamed.RequestParameter;
import unnamed.RequestStatus;
import unnamed.ResourceCallback;

public class CloudContentFragment extends
        AbstractViewSwitchFragment<Cursor> implements
        LoaderManager.LoaderCallbacks,
        ItemMenuListener<MediaFile>, ResourceCallback {

    private final MediaActionLauncher cloudActions
            = new MediaActionLauncher(ElveLinApplication.getInstance());
    /**
     * Popup handler for the row menus; it has this fragment as listener only while the fragment is
     * resumed.
     */
    private final PopupMenuClickHandler<MediaFile> itemList
            = new PopupMenuClickHandler<>(2131689473);
    /**
     * Content Uri of the cached results. It is null until onUriResult and again after FAIL or
     * NOT_FOUND. Loader 0 is restarted only while it is set, so these callers never give
     * onCreateLoader a null Uri.
     */
    private Uri cacheUri;
    /**
     * Provider parsed from the arguments in onAttach; null before that.
     */
    private CloudProvider resource;
    /**
     * Created in onAttach. It is attached to the list each time the fragment becomes the visible
     * resumed page, and detached in onPause.
     */
    private NextPageCallback requestHandler;

    /**
     * Runs when the fragment is both resumed and the visible page. It reloads cached data if there
     * is any, attaches the pager to the list, and sets the title from cloud_content_title, falling
     * back to the provider title.
     */
    private void onDismiss() {
        // restart data loader
        if (cacheUri != null) {
            getLoaderManager().restartLoader(0, null, this);
        }
        // setup list listeners
        requestHandler.attachTo(getRecyclerView());
        // setup current title
        getActivity().setTitle(getArguments().containsKey("cloud_content_title") ?
                getArguments().getString("cloud_content_title") :
                resource.getTitle());
    }

    @Override
    protected ItemAdapter<Cursor> createAdapter() {
        return new LocalMediaCursorAdapter(null, this, itemList);
    }

    @Override
    protected ColumnLayoutConfig<?> createSwitchedLayout(boolean singleView) {
        return singleView ?
                new ListLayoutConfig(getActivity()) :
                new GridLayoutConfig(getActivity(), true);
    }

    @Override
    public void onItemClick(int position) {
        // Directories open as a child fragment; anything else becomes a MediaFile and is opened.
        final Cursor cursor = getAdapter().getItem(position);
        if (!MediaCursorReader.isDirectory(cursor)) {
            cloudActions.openMedia(MediaCursorReader.toMediaFile(cursor));
        } else {
            openChildFolder(cursor);
        }
    }

    @Override
    public void onStateChanged(long result, RequestStatus status) {
        // States that arrive before a Uri is known are ignored. FAIL_PAGE calls
        // finishLoading(true) without reloading. SUCCESS and SUCCESS_PAGE call
        // finishLoading(false) and reload the cursor. FAIL and NOT_FOUND drop the Uri, so later
        // states and onDismiss no longer reload.
        if (cacheUri != null) {
            switch (status) {
                case FAIL_PAGE:
                    requestHandler.finishLoading(true);
                    break;
                case SUCCESS:
                case SUCCESS_PAGE:
                    requestHandler.finishLoading(false);
                    getLoaderManager().restartLoader(0,
                            null,
                            this);
                    break;
                case FAIL:
                case NOT_FOUND:
                    cacheUri = null;
                    break;
            }
        }
    }

    @Override
    public void onUriResult(Uri uri, String mimeType) {
        this.cacheUri = uri;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restore attached uri
        if (savedInstanceState != null && savedInstanceState.containsKey("cache_uri")) {
            cacheUri = Uri.parse(savedInstanceState.getString("cache_uri"));
            // reload cached data
            getLoaderManager().restartLoader(0,
                    null,
                    this);
        }
    }

    @Override
    public void configureFab(FloatingActionButton fab) {
        fab.setImageResource(2130837606);
        fab.setOnClickListener(new CloudContentClickListener(this));
    }

    public void onCursorLoaded(Loader<Cursor> loader, final Cursor cursor) {
        ((CursorRecyclerAdapter) getAdapter()).changeCursor(cursor);
    }

    @Override
    public boolean onItemSelected(MenuItem item, MediaFile fileInfo) {
        boolean result = true;
        switch (item.getItemId()) {
            case 2131427583:
                cloudActions.addToPlaylist(fileInfo);
                break;
            case 2131427584:
                cloudActions.createPlaylist(fileInfo);
                break;
            case 2131427585:
                cloudActions.addAndStart(fileInfo);
                break;
            case 2131427586:
                cloudActions.createAndStart(fileInfo);
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Builds the child's arguments: the same provider, the folder's file_name as title, and a copy
     * of this fragment's extras with cloud_path set to the folder path. Copying leaves this
     * fragment's arguments unchanged. For example, extras holding cloud_path P become, for the
     * child, a copy holding cloud_path Q, while this fragment keeps P.
     */
    private void openChildFolder(Cursor media) {
        final CloudProvider type = CloudProvider
                .valueOf(getArguments().getString("cloud_resource"));
        // collect request parameters
        Bundle validExtras = new Bundle();
        // Without that key, the child starts from an empty bundle.
        if (getArguments().containsKey("cloud_request_extras")) {
            validExtras = new Bundle(
                    getArguments()
                            .getBundle("cloud_request_extras"));
        }
        // create child fragment
        final Bundle args = new Bundle();
        final CloudContentFragment fragment = new CloudContentFragment();
        // add resource key
        final String path = MediaCursorReader.getPath(type, media);
        args.putString("cloud_resource", type.name());
        args.putString("cloud_content_title",
                MediaCursorReader.getString(media, "file_name"));
        validExtras.putString("cloud_path", path);
        args.putBundle("cloud_request_extras", validExtras);
        fragment.setArguments(args);
        // open new fragment in this one's container (R.id.container, or R.id.fragment_holder in a
        // FragmentStackHolder page)
        getFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement ActionCallback, or the cast fails. The arguments are
        // read here, so they must be set before the fragment is attached.
        super.onAttach(activity);
        // setup request
        setupRequest((ActionCallback) activity);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle values) {
        // Queries cacheUri with no projection, selection or sort order.
        return new CursorLoader(getActivity(),
                cacheUri,
                null,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        ((CursorRecyclerAdapter) getAdapter()).changeCursor(null);
    }

    @Override
    public void onPause() {
        // onDismiss attaches the pager again on the next visible resume.
        requestHandler.detachFrom(getRecyclerView());
        itemList.setListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // set listeners
        itemList.setListener(this);
        // attach progress bar
        requestHandler.setProgressBar((ProgressBar) getActivity()
                .findViewById(2131427571));
        // refresh content when visible
        if (isMenuVisible()) {
            onDismiss();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Covers a page that becomes visible after it was already resumed.
        if (menuVisible && isResumed()) {
            onDismiss();
        }
    }

    /**
     * Static accessors: the Uri is null before onUriResult, and the provider is null before
     * onAttach.
     */
    public static Uri getCacheUri(CloudContentFragment fragment) {
        return fragment.cacheUri;
    }

    public static CloudProvider getResource(CloudContentFragment fragment) {
        return fragment.resource;
    }

    private void setupRequest(ActionCallback callback) {
        // getBundle returns null when cloud_request_extras is absent, and that null goes to the
        // factory. Providers that need auth also get the start_page request page.
        resource = CloudProvider
                .valueOf(getArguments().getString("cloud_resource"));
        final Bundle extras = getArguments().getBundle("cloud_request_extras");
        final CloudRequest request = CloudRequestFactory.createRequest(resource,
                extras);
        if (resource.isAuthRequired()) {
            request.setParameter(RequestParameter.REQUEST_PAGE, "start_page");
        }
        requestHandler = new NextPageCallback(request, callback, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a known Uri is saved; onViewCreated reads it back under the same key.
        if (cacheUri != null) {
            outState.putString("cache_uri", cacheUri.toString());
        }
        super.onSaveInstanceState(outState);
    }
}
