/*
 * Adds paged loading to the cloud grid. A scroll listener is attached once the view exists, and
 * through the static accessors it reads and sets pageLoaded and asks for the next page. Page
 * success and page failure are handled here; every other status goes to the base class.
 */
package tv.elvelin.browser.fragments.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.CloudRequest;
import unnamed.NextPageScrollListener;
import unnamed.RequestParam;
import unnamed.RequestStatus;

public abstract class AbstractPageCloudFragment extends AbstractCloudFragment {

    private boolean pageLoaded;

    // Accessors used by NextPageScrollListener
    public static boolean isPageLoaded(AbstractPageCloudFragment fragment) {
        return fragment.pageLoaded;
    }

    /**
     * Returns the same value it stores.
     */
    public static boolean setPageLoaded(AbstractPageCloudFragment fragment, boolean pageLoaded) {
        fragment.pageLoaded = pageLoaded;
        return pageLoaded;
    }

    public static void requestNextPage(AbstractPageCloudFragment fragment) {
        fragment.reload();
    }

    private void registerFragment() {
        setOnScrollListener(new NextPageScrollListener(this));
    }

    /**
     * Rebuilds this folder's request and overwrites its page marker with "next_page" before
     * sending it.
     */
    private void reload() {
        CloudRequest request = updateTopFragment();
        request.put(RequestParam.REQUEST_PAGE, "next_page");
        executeRequest(request);
    }

    @Override
    public void onStatusChanged(long requestId, RequestStatus status) {
        // Page statuses skip the base class's attachment and URI checks, so they are handled for
        // any request id.
        switch (status) {
        // pageLoaded becomes true once a page request has finished.
        case SUCCESS_PAGE:
            onPageLoaded();
            pageLoaded = true;
            break;
        case FAIL_PAGE:
            // A failed page is requested again when the listener next asks for a page.
            onPageFailed();
            pageLoaded = true;
            break;
        default:
            super.onStatusChanged(requestId, status);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        registerFragment();

        return v;
    }
    
}
