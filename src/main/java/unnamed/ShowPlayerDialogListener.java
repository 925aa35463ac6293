/*
 * Dialog button handler that reports the fragment's action as shown to its listener, then
 * dismisses the dialog; the notification happens before the dismiss.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.player.PlayerDialogFragment;

public class ShowPlayerDialogListener implements DialogInterface.OnClickListener {

    final PlayerDialogFragment fragment;

    public ShowPlayerDialogListener(final PlayerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        PlayerDialogFragment.getListener(fragment)
                .onDialogShown(PlayerDialogFragment.getAction(fragment));
        fragment.dismiss();
    }

}
