/*
 * Dialog button handler that finishes the whole hosting activity, not just the dialog, whenever a
 * button wired to it in the billing error dialog is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.purchase.BillingErrorDialogFragment;

public class BillingErrorDismissListener implements DialogInterface.OnClickListener {

    final BillingErrorDialogFragment fragment;

    public BillingErrorDismissListener(BillingErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.getActivity().finish();
    }

}
