/*
 * Browses a UPnP media server as a stack of fragments, starting at the root category "0" of the
 * server given in the launching intent and pushing a new fragment for each REPLACE request.
 * START_TASK requests run a BackgroundTask on a tag-retained TaskFragment while a progress view
 * shows. Before fragments are popped or the activity ends, each affected browse fragment gets
 * notifySetTopFragment: the top one on a back press, all of them on finish and on a destroy that
 * is not a configuration change. The retaining flag tells onDestroy which of these two cases it is
 * in.
 */
package tv.elvelin.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import tv.elvelin.R;
import tv.elvelin.browser.fragments.BrowseFragmentUpnp;
import tv.elvelin.browser.utils.TaskFragment;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;
import tv.elvelin.views.ProgressView;

import unnamed.BackgroundTask;
import unnamed.FragmentHost;
import unnamed.FragmentRequest;

public class UpnpBrowseActivity extends AbstractContentActivity implements FragmentHost {

    private TaskFragment taskFragment;
    private ProgressView progressView;

    /**
     * Set once onRetainCustomNonConfigurationInstance has run, so onDestroy skips clearBackStack.
     */
    private boolean retaining = false;

    /**
     * Walks from the top entry down, notifying each browse fragment above backStackEntry and
     * returning how many there were; nothing is popped here. With 3 entries and the target at
     * index 1, index 2 is notified and 1 is returned. A null target never matches, so every entry
     * is notified and the total comes back.
     */
    private int popBackStackTo(FragmentManager.BackStackEntry backStackEntry) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int totalEntries = fragmentManager.getBackStackEntryCount();
        for (int i = totalEntries; i > 0; i--) {
            FragmentManager.BackStackEntry currentEntry = fragmentManager.getBackStackEntryAt(i - 1);
            if (currentEntry.equals(backStackEntry)) {
                return totalEntries - i;
            }
            refreshBrowseFragment((BrowseFragmentUpnp) fragmentManager.findFragmentByTag(currentEntry.getName()));
        }
        return totalEntries;
    }

    private void openServerFromIntent(Intent intent) {
        ParcelableNetworkDevice selectedServer
                = (ParcelableNetworkDevice) intent.getParcelableExtra("selected_upnp_server");
        // A missing server extra gives an empty id, which then serves as both fragment tag and
        // back stack name.
        String id = selectedServer == null ? "" : selectedServer.getId();
        Bundle args = new Bundle();
        args.putString("fragment_category_id", "0");
        replaceBrowseFragment(args, id, new BrowseFragmentUpnp());
    }

    private void openBrowseFragment(Bundle args, String id) {
        replaceBrowseFragment(args, id, new BrowseFragmentUpnp());
    }

    private void replaceBrowseFragment(Bundle args, String id, Fragment fragment) {
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Unlike the other containers, every browse fragment here slides in, including the root.
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right,
                R.anim.fragment_slide_out_right);

        fragmentTransaction.replace(R.id.container, fragment, id);
        fragmentTransaction.addToBackStack(id);
        fragmentTransaction.commit();
    }

    private void refreshBrowseFragment(BrowseFragmentUpnp fragment) {
        if (fragment != null) {
            fragment.notifySetTopFragment();
        }
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressView.show();
        } else {
            progressView.hide();
        }
    }

    private void setupViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        taskFragment = (TaskFragment) fragmentManager.findFragmentByTag("task_fragment_tag");
        if (taskFragment == null) {
            taskFragment = new TaskFragment();
            fragmentManager.beginTransaction()
                    .add(taskFragment, "task_fragment_tag")
                    .commitAllowingStateLoss();
        }
    }

    private void showContentViews() {
        refreshBrowseFragment(getTopFragment());
    }

    /**
     * Returns null when the back stack is empty; the top entry's name is the id the fragment was
     * tagged with.
     */
    private BrowseFragmentUpnp getTopFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        BrowseFragmentUpnp payload = null;
        if (backStackCount > 0) {
            payload = (BrowseFragmentUpnp) fragmentManager.findFragmentByTag(
                    fragmentManager.getBackStackEntryAt(backStackCount - 1).getName());
        }
        return payload;
    }

    private void clearBackStack() {
        popBackStackTo(null);
    }

    @Override
    public void handleRequest(FragmentRequest request) {
        switch (request.getAction()) {
            case REPLACE:
                Bundle args = (Bundle) request.getExtra("key_fragment_args");
                String id = (String) request.getExtra("key_fragment_id");
                openBrowseFragment(args, id);
                break;
            case START_TASK:
                setProgressVisible(true);
                BackgroundTask task = (BackgroundTask) request.getExtra("key_task");
                taskFragment.start(task);
                break;
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_cloud);
    }

    @Override
    public void finish() {
        clearBackStack();
        super.finish();
    }

    /** Cancels a running task or lets the top fragment handle back first; then pops one fragment or finishes */
    @Override
    public void onBackPressed() {
        if (taskFragment.isRunning()) {
            taskFragment.cancel();
            setProgressVisible(false);
        } else if (getTopFragment().isContentTypeActive()) {
            return;
        }
        // The last entry finishes instead of popping; otherwise the top fragment is notified
        // before super.onBackPressed removes it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            showContentViews();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A restored back stack already holds the browse fragments, so the server root is only
        // opened on a fresh start.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            openServerFromIntent(intent);
        }
        // The base onCreate has already set the layout, so the progress view can be found here.
        progressView = (ProgressView) findViewById(R.id.progress);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // On a real destroy every fragment is notified; a configuration change keeps them quiet.
        if (!retaining) {
            clearBackStack();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setProgressVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on pause and restored on resume from the task state, so a task that ended while
        // paused leaves no stale progress view.
        setProgressVisible(taskFragment.isRunning());
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Called on a configuration change before onDestroy, so setting the flag here lets
        // onDestroy tell that case from a final destroy.
        retaining = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

}
