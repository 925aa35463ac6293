/*
 * Browses a Box account with paged loading. A request is a GET for the folder id taken from the
 * "parent_folder_id" argument, or "0" when that is absent, and is marked as the start page. When
 * the account is not authorized, loading starts Box authorization with a listener holding this
 * fragment instead of sending the request. Tapping a folder asks the host to replace this fragment
 * with one for that folder; tapping a file runs a Box action task over the current result URI.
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
import unnamed.BoxAccount;
import unnamed.BoxActionTask;
import unnamed.BoxAdapter;
import unnamed.BoxAuthListener;
import unnamed.BoxRequest;
import unnamed.CloudRequest;
import unnamed.CloudService;
import unnamed.FragmentRequest;
import unnamed.RequestAction;
import unnamed.RequestParam;

public class BoxFragment extends AbstractPageCloudFragment {

    /**
     * Account instance from getInstance, used for the authorization check, for login and for
     * logout.
     */
    private final BoxAccount api = BoxAccount.getInstance();

    private void bundleBoxSubfolder(Cursor cursor, String itemId) {
        Bundle args = new Bundle();
        args.putString("parent_folder_id", itemId);
        args.putString("folder_name",
                cursor.getString(cursor.getColumnIndex("file_name")));
        // The folder id is also the fragment id sent with the replace request.
        replaceFragment(args, itemId);
    }

    private void replaceFragment(Bundle args, String fragmentId) {
        FragmentRequest request = new FragmentRequest(RequestAction.REPLACE);
        request.put("key_fragment_args", args);
        request.put("key_fragment_id", fragmentId);
        getHost().onFragmentRequest(request);
    }

    @Override
    protected String getItemKey(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("file_id"));
    }

    @Override
    protected ListAdapter createAdapter() {
        // The adapter starts with no cursor; onLoadFinished supplies one later.
        BaseCursorAdapter adapter = new BoxAdapter(getActivity(), null);
        adapter.setCallback(this);
        return adapter;
    }

    @Override
    public CloudRequest updateTopFragment() {
        CloudRequest request = new BoxRequest();
        request.put(RequestParam.REQUEST_TYPE, "GET");
        request.put(RequestParam.REQUEST_PATH, reload());
        request.put(RequestParam.REQUEST_PAGE, "start_page");
        return request;
    }

    @Override
    protected void notifySetTopFragment() {
        if (api.isAuthorized())
            executeRequest(updateTopFragment());
        else
            api.authorize(getActivity(), findFirstItemName());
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

    private void openFile(String itemId) {
        ActionTask task = new BoxActionTask(updateColumns());
        task.setItemKeys(Arrays.asList(itemId));
        task.execute();
    }

    private String reload() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("parent_folder_id"))
            return arguments.getString("parent_folder_id");
        else
            return "0";
    }
    
    /**
     * The title is the "folder_name" argument when present, and the Box service title otherwise.
     * onResume applies it each time.
     */
    protected String registerFragment() {
        String title = null;
        if (getArguments() != null)
            title = getArguments().getString("folder_name");
        return title == null ? CloudService.BOX.getTitle() : title;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        setTitle(registerFragment());
    }

    @Override
    public void finishHost() {
        // The activity finish is requested before logging out of Box.
        super.finishHost();

        api.logout();
    }

    private AuthListener findFirstItemName() {
        return new BoxAuthListener(this);
    }

    @Override
    protected ActionTask createTask() {
        // Tasks get the current result URI, which stays null until onUriResolved accepts one.
        return new BoxActionTask(updateColumns());
    }

}
