/*
 * Asks the user to rate the app in an alert with a "don't ask again" checkbox and rate and cancel
 * buttons. showDialog returns an instance found by tag if it is showing; otherwise it replaces it
 * with a new one. Dismissing stores the checkbox choice in the KnownHosts preferences and then
 * finishes the host activity.
 */
package tv.elvelin.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;

import unnamed.KnownHosts;
import unnamed.MarketReviewConfirmListener;
import unnamed.MarketReviewDismissListener;
import unnamed.PrefsRegistry;

public class MarketReviewDialogFragment extends DialogFragment {

    private CheckBox dontAskAgain;

    /**
     * Preferences object looked up through PrefsRegistry, using the application instance, when the
     * fragment is constructed.
     */
    private final KnownHosts reviewSettings = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(KnownHosts.class);

    public static DialogFragment showDialog(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        MarketReviewDialogFragment marketReviewDialog = (MarketReviewDialogFragment) manager
                .findFragmentByTag("MarketReviewDialogFragment");
        if (marketReviewDialog != null) {
            if (marketReviewDialog.isShowing()) {
                ft.commit();
                return marketReviewDialog;
            } else {
                ft.remove(marketReviewDialog);
            }
        }
        marketReviewDialog = new MarketReviewDialogFragment();
        marketReviewDialog.show(ft.addToBackStack(null), "MarketReviewDialogFragment");
        return marketReviewDialog;
    }

    private boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * The layout is inflated without a parent. dontAskAgain is assigned only here, so
     * onCreateDialog must have run before dismiss reads it.
     */
    private View createContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.default_checkbox_view, null);
        dontAskAgain = (CheckBox) contentView.findViewById(R.id.default_checkbox);
        dontAskAgain.setText(R.string.market_review_dialog_dont_ask_again);
        return contentView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        reviewSettings.setShowReview(!dontAskAgain.isChecked());
        getActivity().finish();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_NoActionBar_Leanback);
        builder.setTitle(R.string.market_review_dialog_title);
        builder.setMessage(R.string.market_review_dialog_message);
        builder.setView(createContentView());
        builder.setPositiveButton(R.string.market_review_dialog_rate_us, new MarketReviewConfirmListener(this));
        builder.setNegativeButton(R.string.market_review_dialog_cancel, new MarketReviewDismissListener(this));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Neither the back key nor an outside touch closes the dialog, so it ends through its
        // buttons or code.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }
}
