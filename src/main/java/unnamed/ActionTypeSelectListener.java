/*
 * Single-choice item handler for the action dialog: it maps the clicked index to a MediaAction,
 * stores it as the fragment's selection and refreshes the dialog's buttons.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import tv.elvelin.dialogs.action.SelectElvelinActionDialogFragment;

public class ActionTypeSelectListener implements DialogInterface.OnClickListener {
    final SelectElvelinActionDialogFragment fragment;

    public ActionTypeSelectListener(SelectElvelinActionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The index is used directly as an ordinal into MediaAction.values().
        SelectElvelinActionDialogFragment.selectActionOf(fragment, MediaAction.values()[item]);
        // The cast requires this listener to be attached to a support AlertDialog.
        SelectElvelinActionDialogFragment.updateButtonsOf(fragment, (AlertDialog) dialog);
    }
}
