/*
 * Browses Google Drive content filtered by a query key, without paging. onCreate reads the query
 * key and the parent folder key from the arguments, and each request carries them as the content
 * type and the path. Loading sends the request when the account is authorized and otherwise starts
 * authorization with a listener holding this fragment. Folders open a new fragment with the same
 * query key, and files run a Google Drive action task. Closing deletes the cached rows and logs
 * out before the activity finishes.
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
import unnamed.FragmentRequest;
import unnamed.GoogleDriveAccount;
import unnamed.GoogleDriveActionTask;
import unnamed.GoogleDriveAdapter;
import unnamed.GoogleDriveAuthListener;
import unnamed.GoogleDriveRequest;
import unnamed.RequestAction;
import unnamed.RequestParam;

public class GoogleDriveContentFragment extends AbstractCloudFragment {

    /**
     * Query key from the arguments, passed on unchanged to every subfolder.
     */
    private String queryKey;
    /**
     * Folder key used as the request path; it is "root" unless readArguments takes it from the
     * arguments.
     */
    private String parentFolderKey;

    private void readArguments(Bundle args) {
        queryKey = args.getString("query_key");
        // A parent key is used only for the query key "album_type". With "album_type" and parent
        // "abc", the path is "abc". Any other query key, or a missing parent, gives "root". The
        // arguments bundle is read directly, so it must be present.
        if ("album_type".equals(queryKey)
                && args.containsKey("parent_folder_key"))
            parentFolderKey = args.getString("parent_folder_key");
        else
            parentFolderKey = "root";
    }

    private void openSubfolder(String parentFolderKey, String folderName) {
        Bundle args = new Bundle();
        args.putString("query_key", queryKey);
        args.putString("parent_folder_key", parentFolderKey);
        args.putString("folder_name", folderName);
        // Unlike the Box, Dropbox, OneDrive and Yandex Disk fragments, this replace request
        // carries no fragment id.
        replaceFragment(args);
    }

    private void replaceFragment(Bundle args) {
        FragmentRequest request = new FragmentRequest(RequestAction.REPLACE);
        request.put("key_fragment_args", args);
        getHost().onFragmentRequest(request);
    }

    private void openFile(String itemId) {
        ActionTask task = new GoogleDriveActionTask(updateColumns());
        task.setItemKeys(Arrays.asList(itemId));
        task.execute();
    }

    private AuthListener registerFragment() {
        return new GoogleDriveAuthListener(this);
    }

    @Override
    protected String getItemKey(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("fileId"));
    }

    @Override
    protected ListAdapter createAdapter() {
        BaseCursorAdapter adapter = new GoogleDriveAdapter(getActivity(), null);
        adapter.setCallback(this);
        return adapter;
    }

    @Override
    public CloudRequest updateTopFragment() {
        GoogleDriveRequest request = new GoogleDriveRequest();
        // No request type is set; the request holds only the content type and the path.
        request.put(RequestParam.CONTENT_TYPE, queryKey);
        request.put(RequestParam.REQUEST_PATH, parentFolderKey);
        return request;
    }

    @Override
    protected void notifySetTopFragment() {
        if (GoogleDriveAccount.getInstance().isAuthorized())
            executeRequest(updateTopFragment());
        else
            GoogleDriveAccount.getInstance().authorize(getActivity(), registerFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view and before onResume starts loading, so both keys are ready for
        // updateTopFragment.
        readArguments(getArguments());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
        cursor.moveToPosition(position);

        // A folder's fileId becomes the child's parent key, and its file_name becomes the child's
        // "folder_name" argument.
        if (isDirectory(cursor))
            openSubfolder(getItemKey(cursor),
                    cursor.getString(cursor.getColumnIndex("file_name")));
        else
            openFile(getItemKey(cursor));
    }

    @Override
    public void finishHost() {
        // Removes rows whose resource_name equals GOOGLE_DRIVE's enum name through a bound
        // selection argument, then logs out with the activity, both before the activity finishes.
        getActivity().getContentResolver().delete(CloudContract.CONTENT_URI,
                "resource_name == ? ", new String[] { CloudService.GOOGLE_DRIVE.name() });
        GoogleDriveAccount.getInstance().logout(getActivity());

        super.finishHost();
    }

    @Override
    protected ActionTask createTask() {
        return new GoogleDriveActionTask(updateColumns());
    }

}
