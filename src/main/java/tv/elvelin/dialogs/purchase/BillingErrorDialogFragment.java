/*
 * Shows a billing error alert with a single OK button, keeping one instance under a fixed tag. The
 * error is stored as its enum name in the arguments, so it survives fragment recreation, and it is
 * turned back into a BillingError when the dialog is built.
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

import unnamed.BillingError;
import unnamed.BillingErrorDismissListener;

public class BillingErrorDialogFragment extends DialogFragment {
    /**
     * Returns an already visible instance unchanged, without updating its error. Otherwise any
     * hidden instance under the tag is removed and a new one is shown in the same transaction,
     * added to the back stack.
     */
    public static DialogFragment show(FragmentManager fragmentManager, BillingError error) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final String tag = "BillingErrorDialogFragment";
        BillingErrorDialogFragment fragment = (BillingErrorDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment.isShowing()) {
                transaction.commit();
                return fragment;
            }
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);

        fragment = new BillingErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("error", error.name());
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
        builder.setTitle(R.string.dialog_billing_error_title);
        // valueOf throws IllegalArgumentException if the stored name matches no BillingError
        // constant. The message is taken from the error's getCode.
        builder.setMessage(BillingError.valueOf(getArguments().getString("error", "")).getCode());
        // The OK listener receives this fragment. Unlike the other dialogs, this one sets no
        // cancelable flags, so a back press keeps the default behavior.
        builder.setPositiveButton(android.R.string.ok, new BillingErrorDismissListener(this));
        return builder.create();
    }
}
