/*
 * Headless fragment that keeps an AuthTask worker and its thread across activity recreation. It is
 * retained and has no view. It forwards callbacks and state queries to the current worker, and
 * reports UNKNOWN when no worker exists.
 */
package tv.elvelin.dialogs.auth.connection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AuthCallback;
import unnamed.AuthState;
import unnamed.AuthTask;

public class ConnectionTask extends Fragment {

    private AuthTask worker;

    public void startWorker(final AuthTask task) {
        // Each call replaces the stored worker and runs the new one on its own thread; an earlier
        // thread keeps running.
        new Thread(this.worker = task).start();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is not destroyed on configuration changes, so the worker reference
        // survives.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return null;
    }

    public void setCallback(final AuthCallback callback) {
        // Before startWorker the callback is dropped, not stored.
        if (this.worker != null) {
            this.worker.start(callback);
        }
    }

    public AuthState getState() {
        return (this.worker == null) ? AuthState.UNKNOWN : this.worker.getState();
    }
}
