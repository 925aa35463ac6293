/*
 * Keeps one cancellable background task alive across activity recreation by holding it in a
 * view-less, retained fragment that is found by a fixed tag. Callers get the fragment through
 * obtain and then start, query or cancel the task; starting a new task cancels the one held before
 * it.
 */
package tv.elvelin.browser.utils.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.CancellableTask;

public class TaskFragment extends Fragment {
    private static final String TAG = "task_fragment_tag";
    private CancellableTask task;

    /**
     * Returns the fragment already registered under TAG, or adds a new one; the add is committed,
     * not executed at once.
     */
    public static TaskFragment obtain(FragmentManager manager) {
        TaskFragment fragment = (TaskFragment) manager.findFragmentByTag(TAG);
        if(fragment == null) {
            fragment = new TaskFragment();
            manager.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the task field across configuration changes.
        setRetainInstance(true);
    }

    public void cancel() {
        if(task != null) {
            task.cancel();
        }
    }

    public void start(CancellableTask task) {
        if(this.task != null) {
            this.task.cancel();
        }
        this.task = task;
        // Each task runs on a new thread; no thread reference is kept, so cancelling goes through
        // the task itself.
        new Thread(this.task).start();
    }

    public boolean isRunning() {
        return task != null && !task.isCancelled();
    }
}
