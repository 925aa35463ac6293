/*
 * Shows a non-cancelable alert telling the user the selected device cannot be reached, with
 * settings and retry buttons. showDialog and dismissDialog find the instance by the tag
 * ConnectionDialogFragment, so repeated show calls reuse a copy that is already showing. The host
 * activity is cast to Reconnectable in onAttach and exposed through the static getListener.
 */
package tv.elvelin.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import tv.elvelin.R;

import unnamed.Reconnectable;
import unnamed.RetryClickListener;
import unnamed.SettingsClickListener;

public class ConnectionDialogFragment extends DialogFragment {

    private Reconnectable listener;

    /**
     * If a tagged instance is showing, the empty transaction is committed and that instance is
     * returned. A tagged instance that is not showing is removed in the same transaction that adds
     * the new one, and that transaction is put on the back stack.
     */
    public static DialogFragment showDialog(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        ConnectionDialogFragment connectionDialogFragment = (ConnectionDialogFragment) manager
                .findFragmentByTag("ConnectionDialogFragment");
        if (connectionDialogFragment != null) {
            if (connectionDialogFragment.isShowing()) {
                ft.commit();
                return connectionDialogFragment;
            } else {
                ft.remove(connectionDialogFragment);
            }
        }
        connectionDialogFragment = new ConnectionDialogFragment();
        connectionDialogFragment.show(ft.addToBackStack(null), "ConnectionDialogFragment");
        return connectionDialogFragment;
    }

    /**
     * Static accessor for the host stored in onAttach; it is null until the fragment attaches.
     */
    public static Reconnectable getListener(ConnectionDialogFragment fragment) {
        return fragment.listener;
    }

    private boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Returns true only when a tagged instance exists and its dialog is showing, after dismissing
     * it; otherwise nothing changes.
     */
    public static boolean dismissDialog(FragmentManager fragmentManager) {
        ConnectionDialogFragment fragment = (ConnectionDialogFragment) fragmentManager
                .findFragmentByTag("ConnectionDialogFragment");
        if (fragment != null && fragment.isShowing()) {
            fragment.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Reconnectable, or this cast throws ClassCastException.
        listener = (Reconnectable) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_NoActionBar_Leanback);
        builder.setTitle(R.string.connection_dialog_title);
        builder.setMessage(R.string.connection_dialog_selected_device_not_reachable_message);
        builder.setPositiveButton(R.string.connection_dialog_selected_device_not_reachable_settings, new SettingsClickListener(this));
        builder.setNegativeButton(R.string.connection_dialog_selected_device_not_reachable_retry, new RetryClickListener(this));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both flags are set on the Dialog itself, so neither the back key nor an outside touch
        // closes it and the user has to pick a button.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }
}
