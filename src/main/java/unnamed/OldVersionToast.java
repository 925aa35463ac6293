/*
 * Posted on the main looper when no activity accepts the media intent. It shows a long toast that
 * asks the user to update the receiving app.
 */
package unnamed;

import android.widget.Toast;

class OldVersionToast implements Runnable {

    final MediaActionLauncher owner;

    OldVersionToast(final MediaActionLauncher owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        Toast.makeText(owner.context, "You are using old version of StreamHub. Please update it.",
                Toast.LENGTH_LONG).show();
    }

}
