/*
 * Offers a product for purchase in a non-cancelable alert dialog. Its title comes from the
 * Product, and its two buttons lead either to purchase settings or to dismissal. show() keeps a
 * single instance under a fixed tag and passes the product as its enum name in the arguments, so
 * the choice survives fragment recreation.
 */
package tv.elvelin.dialogs.purchase;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import tv.elvelin.R;

import unnamed.BuyPurchaseDismissListener;
import unnamed.OpenPurchaseSettingsListener;
import unnamed.Product;

public class BuyPurchaseDialogFragment extends DialogFragment {

    /**
     * Shows dialog fragment with given {@link Product}
     *
     * @param fragmentManager current fragment manager, can't be {@code null}
     * @param feature         product offered for purchase
     */
    public static DialogFragment show(FragmentManager fragmentManager, Product feature) {
        // A visible instance is reused as is, even if it shows a different product. A hidden one
        // under the tag is removed in the same transaction that adds the new one, and that
        // transaction goes on the back stack.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final String tag = "BuyPurchaseDialogFragment";
        BuyPurchaseDialogFragment fragment = (BuyPurchaseDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment.isShowing()) {
                // The empty transaction is committed only to close it before returning.
                transaction.commit();
                return fragment;
            }
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);

        fragment = new BuyPurchaseDialogFragment();
        Bundle args = new Bundle();
        // Stored as the name rather than the object, and restored with Product.valueOf in
        // onCreateDialog.
        args.putString("purchase", feature.name());
        fragment.setArguments(args);
        fragment.show(transaction, tag);
        return fragment;
    }

    private boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Airwiretheme_AlertDialog);
        // Product.valueOf throws NullPointerException if the argument is missing, so the fragment
        // must be created through show(), which sets it.
        builder.setTitle(Product.valueOf(getArguments().getString("purchase")).getTitleResId());
        builder.setMessage(getString(R.string.dialog_buy_this_purchase_message));
        // Both button listeners receive this fragment; the positive one opens purchase settings
        // and the negative one dismisses.
        builder.setPositiveButton(R.string.dialog_buy_this_purchase_positive, new OpenPurchaseSettingsListener(this));
        builder.setNegativeButton(R.string.dialog_buy_this_purchase_negative, new BuyPurchaseDismissListener(this));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied after super.onStart has shown the dialog, so neither a back press nor an outside
        // touch closes it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }
}
