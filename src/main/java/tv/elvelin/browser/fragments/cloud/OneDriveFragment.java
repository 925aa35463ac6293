/*
 * Browses a OneDrive folder without paging. A request is a GET for the "parent_folder_id"
 * argument, or "me/skydrive" when that is absent. Loading sends the request when the account is
 * authorized. Otherwise it shows the loading state and starts authorization with a listener
 * holding this fragment. Folders open a new fragment with their id and name, and files run a
 * OneDrive action task over the current result URI.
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
import unnamed.CloudRequest;
import unnamed.CloudService;
import unnamed.FragmentRequest;
import unnamed.OneDriveAccount;
import unnamed.OneDriveActionTask;
import unnamed.OneDriveAdapter;
import unnamed.OneDriveAuthListener;
import unnamed.OneDriveRequest;
import unnamed.RequestAction;
import unnamed.RequestParam;

public class OneDriveFragment extends AbstractCloudFragment {

    /**
     * Account instance from getInstance, used for the authorization check, for login and for
     * logout.
     */
    private final OneDriveAccount api = OneDriveAccount.getInstance();

    private void bundleBoxSubfolder(Cursor cursor, String itemId) {
        Bundle args = new Bundle();
        args.putString("parent_folder_id", itemId);
        args.putString("folder_name",
                cursor.getString(cursor.getColumnIndex("file_name")));
        // The folder id serves both as the child's argument and as its fragment id.
        replaceFragment(args, itemId);
    }

    private void replaceFragment(Bundle args, String fragmentId) {
        FragmentRequest request = new FragmentRequest(RequestAction.REPLACE);
        request.put("key_fragment_args", args);
        request.put("key_fragment_id", fragmentId);
        getHost().onFragmentRequest(request);
    }

    // Accessor used by OneDriveAuthListener
    public static void refreshFolder(OneDriveFragment fragment) {
        fragment.showEmpty();
    }

    private void openFile(String itemId) {
        ActionTask task = new OneDriveActionTask(updateColumns());
        task.setItemKeys(Arrays.asList(itemId));
        task.execute();
    }

    @Override
    protected String getItemKey(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("file_id"));
    }

    @Override
    protected ListAdapter createAdapter() {
        BaseCursorAdapter adapter = new OneDriveAdapter(getActivity(), null);
        adapter.setCallback(this);
        return adapter;
    }

    @Override
    public CloudRequest updateTopFragment() {
        CloudRequest request = new OneDriveRequest();
        request.put(RequestParam.REQUEST_TYPE, "GET");
        request.put(RequestParam.REQUEST_PATH, reload());
        return request;
    }

    @Override
    protected void notifySetTopFragment() {
        if (api.isAuthorized())
            executeRequest(updateTopFragment());
        else {
            // Only this branch shows loading directly. In the authorized branch, loading appears
            // once a PENDING or PROCESSING status arrives for the request.
            showLoading();
            api.authorize(getActivity(), findFirstItemName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
        // Moves the adapter cursor to the tapped row before its key and folder flag are read.
        cursor.moveToPosition(position);

        String itemId = getItemKey(cursor);
        if (isDirectory(cursor))
            bundleBoxSubfolder(cursor, itemId);
         else
            openFile(itemId);
    }

    private String reload() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("parent_folder_id"))
            return arguments.getString("parent_folder_id");
        else
            return "me/skydrive";
    }

    /**
     * The title is "folder_name" when present, and the OneDrive service title otherwise. onResume
     * applies it each time.
     */
    protected String registerFragment() {
        String title = null;
        if (getArguments() != null)
            title = getArguments().getString("folder_name");
        return title == null ? CloudService.ONEDRIVE.getTitle() : title;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        setTitle(registerFragment());
    }

    @Override
    public void finishHost() {
        // Logs out before finishing the activity. Unlike the Dropbox, Google Drive and Yandex Disk
        // fragments, it deletes no cached rows.
        api.logout();
        super.finishHost();
    }

    private AuthListener findFirstItemName() {
        return new OneDriveAuthListener(this);
    }

    @Override
    protected ActionTask createTask() {
        // Tasks get contentUri, which is null until onUriResolved accepts one.
        return new OneDriveActionTask(updateColumns());
    }

}
