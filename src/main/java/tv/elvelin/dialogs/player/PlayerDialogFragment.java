/*
 * Shows a non-cancelable player prompt whose content is chosen by the fragment tag, which must be
 * the name of a PlayerDialogType constant. That type supplies the title, message and button texts,
 * and an optional extra_data argument is formatted into the message. The button listeners hold
 * only the fragment and reach the host activity (cast to PlayerDialogObserver in onAttach) and the
 * type through the static accessors. dismiss() calls compareAndSetShown on the type afterwards.
 */
package tv.elvelin.dialogs.player;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import tv.elvelin.R;

import unnamed.HidePlayerDialogListener;
import unnamed.PlayerDialogObserver;
import unnamed.PlayerDialogType;
import unnamed.ShowPlayerDialogListener;

public class PlayerDialogFragment extends DialogFragment {
    private PlayerDialogObserver listener;

    private PlayerDialogType getAction() {
        // Enum.valueOf throws IllegalArgumentException for a tag that is not a constant name and
        // NullPointerException when there is no tag.
        return PlayerDialogType.valueOf(getTag());
    }

    public static PlayerDialogObserver getListener(PlayerDialogFragment fragment) {
        return fragment.listener;
    }

    public static PlayerDialogType getAction(PlayerDialogFragment fragment) {
        return fragment.getAction();
    }

    private void addPositiveButton(AlertDialog.Builder dialogBuilder, int resourceId) {
        // The positive button gets the hide listener and the negative button the show listener,
        // each built with this fragment.
        dialogBuilder.setPositiveButton(resourceId, new HidePlayerDialogListener(this));
    }

    private void addNegativeButton(AlertDialog.Builder dialogBuilder, int resourceId) {
        dialogBuilder.setNegativeButton(resourceId, new ShowPlayerDialogListener(this));
    }

    private void setMessageResource(AlertDialog.Builder dialogBuilder, int resourceId) {
        // getArguments must be non-null here. When extra_data is present, the message resource is
        // used as a format string with that value as its single argument.
        if (getArguments().containsKey("extra_data")) {
            dialogBuilder.setMessage(getString(resourceId, getArguments().getString("extra_data")));
        } else {
            dialogBuilder.setMessage(resourceId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement PlayerDialogObserver.
        listener = (PlayerDialogObserver) activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs only for dismiss calls made on this fragment, after the base dismissal, and
        // re-reads the tag to find the type.
        getAction().compareAndSetShown(true, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PlayerDialogType type = getAction();
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Airwiretheme_AlertDialog);
        dialog.setTitle(type.getTitleRes());
        setMessageResource(dialog, type.getMessageRes());
        addPositiveButton(dialog, type.getPositiveRes());
        addNegativeButton(dialog, type.getNegativeRes());
        return dialog.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied after super.onStart has shown the dialog, so only the buttons close it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }
}
