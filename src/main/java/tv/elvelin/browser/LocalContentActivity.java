/*
 * Browses local media of the type named in the launching intent, starting from a filters fragment
 * and stacking resource fragments as requests arrive. Fragments drive it through handleRequest:
 * REPLACE pushes a resource fragment, START_TASK runs a BackgroundTask on a tag-retained
 * TaskFragment while the progress view shows, and SET_TOP_FRAGMENT records the fragment consulted
 * on back presses. The running task controls the progress view across pause and resume, and is
 * cancelled by back presses and by starting another activity.
 */
package tv.elvelin.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import tv.elvelin.R;
import tv.elvelin.browser.fragments.AbstractGridFragment;
import tv.elvelin.browser.fragments.local.LocalFiltersFragment;
import tv.elvelin.browser.fragments.local.LocalResourceFragment;
import tv.elvelin.browser.utils.TaskFragment;
import tv.elvelin.views.ProgressView;

import unnamed.BackgroundTask;
import unnamed.FragmentHost;
import unnamed.FragmentRequest;
import unnamed.MediaType;

public class LocalContentActivity extends AbstractContentActivity implements FragmentHost {

    /**
     * Recorded through SET_TOP_FRAGMENT; if null, back presses skip the content-type check.
     */
    private AbstractGridFragment topFragment;

    /**
     * Read once in onCreate; the "type_key" extra must hold the name of a MediaType constant,
     * because valueOf throws otherwise.
     */
    private MediaType contentType;

    private TaskFragment taskFragment;
    private ProgressView progressView;

    private void replaceFragment(Fragment fragment, String id, boolean pushToStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (pushToStack) {
            fragmentTransaction.setCustomAnimations(
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }

        fragmentTransaction.replace(R.id.container, fragment, id)
                .addToBackStack(id)
                .commit();
    }

    /**
     * The filters fragment is the root: its tag and stack name equal the type name, and
     * pushToStack is false, so it appears without the slide animation but still on the back stack.
     */
    private void openFilters(String type, String id) {
        Fragment filtersFragment = new LocalFiltersFragment();
        Bundle args = new Bundle();
        args.putString("type_key", type);
        filtersFragment.setArguments(args);
        replaceFragment(filtersFragment, id, false);
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressView.show();
        } else {
            progressView.hide();
        }
    }

    /**
     * Looking the TaskFragment up by tag first reuses the one the fragment manager restored after
     * recreation instead of adding a second.
     */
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

    @Override
    public void handleRequest(FragmentRequest request) {
        switch (request.getAction()) {
            case REPLACE:
                Bundle args = (Bundle) request.getExtra("key_fragment_args");
                String id = (String) request.getExtra("key_fragment_id");
                Fragment fragment = new LocalResourceFragment();
                fragment.setArguments(args);
                replaceFragment(fragment, id, true);
                break;
            case START_TASK:
                setProgressVisible(true);
                BackgroundTask task = (BackgroundTask) request.getExtra("key_task");
                taskFragment.start(task);
                break;
            case SET_TOP_FRAGMENT:
                topFragment = (AbstractGridFragment) request.getExtra("key_fragment");
                break;
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_cloud);
    }

    @Override
    public void onBackPressed() {
        // A running task is cancelled and the press still goes on to pop or finish; only when no
        // task runs can the top fragment's active content type swallow the press.
        if (taskFragment.isRunning()) {
            taskFragment.cancel();
            setProgressVisible(false);
        } else if (topFragment != null && topFragment.isContentTypeActive()) {
            return;
        }
        // One remaining entry finishes the activity, so the filters root is never popped into an
        // empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout, so the progress view can only be found afterwards.
        super.onCreate(savedInstanceState);
        contentType = MediaType.valueOf(getIntent().getStringExtra("type_key"));
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            openFilters(contentType.name(), contentType.name());
        }
        progressView = (ProgressView) findViewById(R.id.progress);
        // Must run in onCreate, since onResume, onBackPressed and startActivity call taskFragment.
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden on pause and restored in onResume from the task state, so a task that ended while
        // paused leaves no stale progress view.
        setProgressVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setProgressVisible(taskFragment.isRunning());
    }

    @Override
    public void showLocalAudio(View view) {
        // Choosing the type this activity already shows calls showContent instead of the inherited
        // handler.
        if (contentType == MediaType.AUDIO) {
            showContent();
        } else {
            super.showLocalAudio(view);
        }
    }

    @Override
    public void showLocalPhoto(View view) {
        if (contentType == MediaType.IMAGE) {
            showContent();
        } else {
            super.showLocalPhoto(view);
        }
    }

    @Override
    public void showLocalVideo(View view) {
        if (contentType == MediaType.VIDEO) {
            showContent();
        } else {
            super.showLocalVideo(view);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Any running task is cancelled before another activity starts.
        taskFragment.cancel();
        super.startActivity(intent);
    }

}
