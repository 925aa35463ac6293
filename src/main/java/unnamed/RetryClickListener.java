/*
 * Retry button handler for the connection dialog that asks the fragment's listener to reconnect.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.ConnectionDialogFragment;

public class RetryClickListener implements DialogInterface.OnClickListener {
    final ConnectionDialogFragment fragment;

    public RetryClickListener(ConnectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog's item index is ignored.
        ConnectionDialogFragment.getListener(fragment).reconnect();
    }
}
