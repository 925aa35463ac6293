/*
 * Dialog button handler that dismisses the market review fragment, whichever button or item was
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.MarketReviewDialogFragment;

public class MarketReviewDismissListener implements DialogInterface.OnClickListener {
    final MarketReviewDialogFragment fragment;

    public MarketReviewDismissListener(MarketReviewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        fragment.dismiss();
    }
}
