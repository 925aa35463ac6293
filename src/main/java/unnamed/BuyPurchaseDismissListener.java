/*
 * Dialog button handler that finishes the activity hosting the purchase dialog fragment; the
 * fragment must still be attached, since getActivity() returns null otherwise.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.purchase.BuyPurchaseDialogFragment;

public class BuyPurchaseDismissListener implements DialogInterface.OnClickListener {
    final BuyPurchaseDialogFragment fragment;

    public BuyPurchaseDismissListener(BuyPurchaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.getActivity().finish();
    }
}
