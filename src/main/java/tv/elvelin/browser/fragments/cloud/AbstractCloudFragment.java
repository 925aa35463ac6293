/*
 * Shows one cloud folder as a grid fed by a content-provider cursor, and turns taps into browse,
 * open or action tasks that subclasses build. On resume the host receives this fragment; setSource
 * then registers it as the service client's listener and, when the grid is empty, calls
 * notifySetTopFragment, which subclasses use to authorize or send the folder request.
 * onUriResolved stores the result URI in contentUri, and onStatusChanged reacts to progress for
 * that URI. A success restarts the cursor loader, whose cursor replaces the adapter's.
 */
package tv.elvelin.browser.fragments.cloud;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.browser.fragments.AbstractGridFragment;

import unnamed.ActionTask;
import unnamed.ActionType;
import unnamed.CloudContract;
import unnamed.CloudRequest;
import unnamed.FragmentHost;
import unnamed.FragmentRequest;
import unnamed.RequestAction;
import unnamed.RequestStatus;
import unnamed.ServiceClient;
import unnamed.ServiceClientListener;
import unnamed.ThumbnailLoader;

public abstract class AbstractCloudFragment extends AbstractGridFragment implements
        LoaderCallbacks, OnItemClickListener, ServiceClientListener {

    /**
     * Result URI of the current folder. It is null until onUriResolved accepts one, and after that
     * it is used to match status callbacks and as the loader's query URI.
     */
    private Uri contentUri;

    private ServiceClient source;
    private FragmentHost host;

    protected abstract ActionTask createTask();

    protected abstract String getItemKey(Cursor cursor);

    protected abstract void notifySetTopFragment();

    private void registerFragment() {
        FragmentRequest request = new FragmentRequest(RequestAction.UPDATE_REQUEST_SERVICE_CLIENT);
        request.put("key_fragment", this);
        host.onFragmentRequest(request);
    }

    private void reload() {
        notifySetTopFragment();
    }

    // Key of the first entry that is not a folder
    private String findFirstItemName() {
        Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
        if (cursor != null && cursor.moveToFirst())
            while (!cursor.isAfterLast()) {
                if (!isDirectory(cursor))
                    return getItemKey(cursor);
                cursor.moveToNext();
            }
        return null;
    }

    protected Uri updateColumns() {
        return contentUri;
    }

    @Override
    public void onStatusChanged(long requestId, RequestStatus status) {
        // Callbacks after detach or for other requests are ignored. A status for request 42
        // matches only when contentUri is CloudContract.CONTENT_URI with the path segment "42"
        // appended.
        if (isAttached() && Uri.withAppendedPath(CloudContract.CONTENT_URI,
                Long.toString(requestId)).equals(contentUri))
            switch (status) {
            case PENDING:
            case PROCESSING:
                onLoading();
                break;
            case SUCCESS:
                onPageLoaded();
                break;
            case FAIL:
            case NOT_FOUND:
                onPageFailed();
                break;
            default:
                break;
            }
    }

    @Override
    public void onUriResolved(Uri uri, String key) {
        // Adopts the URI only when its key equals the key of a freshly built request for this
        // folder.
        if (updateTopFragment().getKey().equals(key)) {
            contentUri = uri;
        }
    }

    /**
     * changeCursor closes the previous cursor, and an empty result after the swap shows the error
     * state.
     */
    public void swapCursor(Loader<Cursor> loader, Cursor data) {
        ((CursorAdapter) getAdapter()).changeCursor(data);

        if (getAdapter().isEmpty())
            showError();
    }

    @Override
    public void requestActionForItems(List<Integer> positions) {
        // Each position moves the shared adapter cursor, so the keys come out in the order of
        // positions.
        List<String> keys = new ArrayList<String>();
        Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
        for (Integer position : positions) {
            cursor.moveToPosition(position);
            keys.add(getItemKey(cursor));
        }

        ActionTask task = createTask();
        task.setActionType(ActionType.ASK_ACTION);
        task.setItemKeys(keys);
        task.execute();
    }

    /**
     * Takes the new client when none is held, when a different one is given, or while the folder
     * URI is still unknown, and then loads through notifySetTopFragment only if the grid is empty.
     * Passing null clears the client but can still start that load. When the same client comes
     * back with a known URI, only the listener is registered again, and no request is sent.
     */
    public void setSource(ServiceClient source) {
        if (this.source == null || !this.source.equals(source) || contentUri == null) {
            this.source = source;
            if (this.source != null)
                this.source.setListener(this);
            if (getAdapter().isEmpty())
                reload();
        } else {
            this.source.setListener(this);
        }
    }

    /**
     * Nothing happens without a client. Pending thumbnail loads are cancelled before each send.
     */
    public void executeRequest(CloudRequest request) {
        if (source != null) {
            ThumbnailLoader.getInstance().cancelAll();
            source.sendRequest(request);
        }
    }

    /**
     * Returns true only for a file row and false for a folder row.
     */
    @Override
    public boolean onItemLongClick(int position, View view) {
        Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
        cursor.moveToPosition(position);
        return !isDirectory(cursor);
    }

    /**
     * Any non-zero "is_dir" value marks the row as a folder.
     */
    protected boolean isDirectory(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("is_dir")) != 0;
    }

    protected abstract CloudRequest updateTopFragment();

    @Override
    public void onActionRequested() {
        // When there is no file row, including on an empty grid, a long toast is shown. Otherwise
        // the first file is acted on with play-all set.
        String fileName = findFirstItemName();
        if (TextUtils.isEmpty(fileName)) {
            Toast.makeText(getActivity(), 2131165365, Toast.LENGTH_LONG).show();
        } else {
            ActionTask task = createTask();
            task.setActionType(ActionType.ASK_ACTION);
            task.setItemKey(fileName);
            task.setPlayAll();
            task.execute();
        }
    }

    @Override
    protected boolean shouldShowTopFragment() {
        return true;
    }

    public boolean isAttached() {
        return !(host == null);
    }

    protected void onLoading() {
        showLoading();
    }

    /**
     * restartLoader on id 0 drops any earlier loader, so the cursor is queried again from
     * contentUri after every success.
     */
    protected void onPageLoaded() {
        showEmpty();
        getLoaderManager().restartLoader(0, (Bundle) null, this);
    }

    /**
     * Rows already shown stay in place; the error state appears only when the grid is empty.
     */
    protected void onPageFailed() {
        showEmpty();
        if (getAdapter().isEmpty())
            showError();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must implement FragmentHost, or this cast throws ClassCastException.
        host = (FragmentHost) activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), contentUri, null, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        host = null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        ((CursorAdapter) getAdapter()).changeCursor(null);
    }

    @Override
    public void onPause() {
        super.onPause();

        ThumbnailLoader.getInstance().cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerFragment();
    }

    protected FragmentHost getHost() {
        return host;
    }

    public void finishHost() {
        getActivity().finish();
    }

}
