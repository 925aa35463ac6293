/*
 * Browses a Dropbox folder without paging. Each request is a GET for the "path" argument, or "/"
 * when that is absent. Every load goes through Dropbox authorization, with a listener holding this
 * fragment, rather than first checking whether the account is authorized. Folders open as a new
 * fragment that carries their path and name, and files run a Dropbox action task. Closing deletes
 * the cached Dropbox rows and logs out before the activity finishes.
 */
package tv.elvelin.browser.fragments.cloud;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.Arrays;

import unnamed.ActionTask;
import unnamed.AuthListener;
import unnamed.BaseCursorAdapter;
import unnamed.CloudContract;
import unnamed.CloudRequest;
import unnamed.CloudService;
import unnamed.DropboxAccount;
import unnamed.DropboxActionTask;
import unnamed.DropboxAdapter;
import unnamed.DropboxAuthListener;
import unnamed.DropboxRequest;
import unnamed.FragmentRequest;
import unnamed.RequestAction;
import unnamed.RequestParam;
import unnamed.SelectionBuilder;

public class DropboxFragment extends AbstractCloudFragment {

    private final DropboxAccount api = DropboxAccount.getInstance();

    private void bundleDropboxEntry(Cursor cursor) {
        Bundle args = new Bundle();
        args.putString("path", cursor
                .getString(cursor.getColumnIndex("path")));
        args.putString("folder_name",
                cursor.getString(cursor.getColumnIndex("file_name")));
        FragmentRequest request = new FragmentRequest(RequestAction.REPLACE);
        request.put("key_fragment_args", args);
        // The row's file hash doubles as the fragment id.
        request.put("key_fragment_id", getItemKey(cursor));
        getHost().onFragmentRequest(request);
    }

    private void openFile(String itemId) {
        ActionTask task = new DropboxActionTask(updateColumns());
        task.setItemKeys(Arrays.asList(itemId));
        task.execute();
    }

    private AuthListener reload() {
        return new DropboxAuthListener(this);
    }
    
    private String findFirstItemName() {
        return getArguments() == null || getArguments().getString("path") == null ? "/"
                : getArguments().getString("path");
    }

    @Override
    protected String getItemKey(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("file_hash"));
    }

    @Override
    protected ListAdapter createAdapter() {
        BaseCursorAdapter adapter = new DropboxAdapter(getActivity(), null);
        adapter.setCallback(this);
        return adapter;
    }

    @Override
    public CloudRequest updateTopFragment() {
        DropboxRequest request = new DropboxRequest();
        request.put(RequestParam.REQUEST_TYPE, "GET");
        request.put(RequestParam.REQUEST_PATH,
                findFirstItemName());
        return request;
    }

    @Override
    protected void notifySetTopFragment() {
        // There is no isAuthorized check here: authorization is requested on each load.
        api.authorize(getActivity(), reload());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
        // Moves the adapter cursor to the tapped row before it is read.
        cursor.moveToPosition(position);

        if (isDirectory(cursor))
            bundleDropboxEntry(cursor);
        else
            openFile(getItemKey(cursor));
    }

    @Override
    public void onResume() {
        super.onResume();

        // When already authorized, setSource(null) clears the client. On an empty grid that also
        // runs notifySetTopFragment, and with it authorization. The title is set afterwards in
        // either case.
        if (api.isAuthorized())
            setSource(null);
        
        setTitle(registerFragment());
    }
    
    /**
     * The title comes from "folder_name", falling back to the Dropbox service title.
     */
    protected String registerFragment() {
        String title = null;
        if (getArguments() != null)
            title = getArguments().getString("folder_name");
        return title == null ? CloudService.DROPBOX.getTitle() : title;
    }
    
    @Override
    public void finishHost() {
        // Deletes provider rows whose resource_name equals the DROPBOX enum name, using a
        // selection built by SelectionBuilder. This deletion and the logout both run before
        // super.finishHost ends the activity.
        getActivity().getContentResolver().delete(CloudContract.CONTENT_URI,
                new SelectionBuilder().whereEquals("resource_name", CloudService.DROPBOX.name()).toString(), null);
        api.logout();
        
        super.finishHost();
    }

    @Override
    protected ActionTask createTask() {
        // Tasks receive contentUri, which is null until it is resolved.
        return new DropboxActionTask(updateColumns());
    }

}
