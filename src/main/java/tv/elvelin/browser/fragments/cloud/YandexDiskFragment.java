/*
 * Browses a Yandex Disk folder with paged loading. A request is a GET for the "path" argument, or
 * "/" when that is absent, and is marked as the start page; the paging base class replaces the
 * marker with "next_page" for later pages. Loading sends the request when the account is
 * authorized and otherwise starts authorization with a listener holding this fragment. Folders
 * open a new fragment with their path and name, and files run a Yandex Disk action task. Closing
 * deletes the cached rows and logs out before the activity finishes.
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
import unnamed.RequestAction;
import unnamed.RequestParam;
import unnamed.SelectionBuilder;
import unnamed.YandexDiskAccount;
import unnamed.YandexDiskActionTask;
import unnamed.YandexDiskAdapter;
import unnamed.YandexDiskAuthListener;
import unnamed.YandexDiskRequest;

public class YandexDiskFragment extends AbstractPageCloudFragment {

    /**
     * Account instance from getInstance, used for the authorization check, for login and for
     * logout.
     */
    private final YandexDiskAccount api = YandexDiskAccount.getInstance();

    private void bundleYandexDiskEntry(Cursor cursor) {
        Bundle args = new Bundle();
        args.putString("path", cursor
                .getString(cursor.getColumnIndex("path")));
        args.putString("folder_name",
                cursor.getString(cursor.getColumnIndex("file_name")));
        FragmentRequest request = new FragmentRequest(RequestAction.REPLACE);
        request.put("key_fragment_args", args);
        // The row's md5 value doubles as the fragment id.
        request.put("key_fragment_id", getItemKey(cursor));
        getHost().onFragmentRequest(request);
    }

    private void openFile(String itemId) {
        ActionTask task = new YandexDiskActionTask(updateColumns());
        task.setItemKeys(Arrays.asList(itemId));
        task.execute();
    }

    private AuthListener reload() {
        return new YandexDiskAuthListener(this);
    }
    
    private String findFirstItemName() {
        return getArguments() == null || getArguments().getString("path") == null ? "/"
                : getArguments().getString("path");
    }

    @Override
    protected String getItemKey(Cursor cursor) {
        // Rows are keyed by "md5", so these keys feed both the action tasks and the fragment ids.
        return cursor.getString(cursor.getColumnIndex("md5"));
    }

    @Override
    protected ListAdapter createAdapter() {
        BaseCursorAdapter adapter = new YandexDiskAdapter(getActivity(), null);
        adapter.setCallback(this);
        return adapter;
    }

    @Override
    public CloudRequest updateTopFragment() {
        CloudRequest request = new YandexDiskRequest();
        request.put(RequestParam.REQUEST_TYPE, "GET");
        request.put(RequestParam.REQUEST_PATH, findFirstItemName());
        request.put(RequestParam.REQUEST_PAGE, "start_page");
        return request;
    }

    @Override
    protected void notifySetTopFragment() {
        if (api.isAuthorized())
            executeRequest(updateTopFragment());
        else
            api.authorize(getActivity(), reload());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
        // Moves the adapter cursor to the tapped row before it is read.
        cursor.moveToPosition(position);

        if (isDirectory(cursor))
            bundleYandexDiskEntry(cursor);
        else
            openFile(getItemKey(cursor));
    }
    
    /**
     * The title is "folder_name" when present, and the Yandex Disk service title otherwise.
     */
    protected String registerFragment() {
        String title = null;
        if (getArguments() != null)
            title = getArguments().getString("folder_name");
        return title == null ? CloudService.YANDEX_DISK.getTitle() : title;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        setTitle(registerFragment());
    }

    @Override
    public void finishHost() {
        // Deletes provider rows whose resource_name equals the YANDEX_DISK enum name, then logs
        // out. Both happen before super.finishHost ends the activity.
        getActivity().getContentResolver().delete(CloudContract.CONTENT_URI,
                new SelectionBuilder().whereEquals("resource_name", CloudService.YANDEX_DISK.name()).toString(), null);
        api.logout();
        
        super.finishHost();
    }

    @Override
    protected ActionTask createTask() {
        // Tasks get contentUri, which is null until onUriResolved accepts one.
        return new YandexDiskActionTask(updateColumns());
    }

}
