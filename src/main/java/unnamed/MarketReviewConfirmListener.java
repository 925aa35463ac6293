package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import tv.elvelin.dialogs.MarketReviewDialogFragment;

/**
 * Opens the app's store page for a review, then dismisses the review dialog.
 */
public class MarketReviewConfirmListener implements DialogInterface.OnClickListener {
    final MarketReviewDialogFragment fragment;

    public MarketReviewConfirmListener(MarketReviewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri page = Uri.parse("market://details?id=" + fragment.getActivity().getPackageName());
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            AppLog.logError("MarketReviewConfirmListener", e.getMessage());
        }
        fragment.dismiss();
    }
}
