/*
 * Shows the playlist-empty message as a long toast from the application context;
 * ContentBroadcastTask posts it to the main looper.
 */
package unnamed;

import tv.elvelin.R;
import android.widget.Toast;

import tv.elvelin.ElveLinApplication;

class EmptyToastRunnable implements Runnable {

    final ContentBroadcastTask task;

    EmptyToastRunnable(ContentBroadcastTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(ElveLinApplication.getInstance(), R.string.playlist_empty, Toast.LENGTH_LONG).show();
    }

}
