/*
 * Dialog confirm-button handler that stores the fragment's currently selected action as the view
 * model's last action and then has the fragment submit that selection.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.action.SelectElvelinActionDialogFragment;

public class ActionConfirmListener implements DialogInterface.OnClickListener {
    final SelectElvelinActionDialogFragment fragment;

    public ActionConfirmListener(SelectElvelinActionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The selection is read through the fragment's static accessors, so the clicked item index
        // is ignored.
        SelectElvelinActionDialogFragment.viewModelOf(fragment).setLastAction(SelectElvelinActionDialogFragment.selectedActionOf(fragment));
        SelectElvelinActionDialogFragment.submitSelectionOf(fragment);
    }
}
