/*
 * Prompts the user to load or install an engine update, driven by a BundleCommand whose CONFIRM
 * argument names an UpdateState. The command travels as fragment arguments. onCreateDialog
 * rebuilds it with fromBundle to choose the message and the confirm button text, then hands it to
 * the confirm listener. The host activity is cast to EngineUpdateCallbacks in onAttach and exposed
 * through the static getListener.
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

import unnamed.BundleCommand;
import unnamed.EngineUpdateCallbacks;
import unnamed.EngineUpdateCancelListener;
import unnamed.EngineUpdateConfirmListener;
import unnamed.EngineUtils;
import unnamed.CommandArg;
import unnamed.UpdateState;

public class TorrentEngineUpdateDialogFragment extends DialogFragment {

    private EngineUpdateCallbacks listener;

    /**
     * LOAD gives the load label and every other state gives the install label. UpdateState.valueOf
     * throws if CONFIRM is not the name of a constant.
     */
    private int getConfirmButtonText(BundleCommand command) {
        switch (UpdateState.valueOf(command.getArgument(CommandArg.CONFIRM))) {
            case LOAD:
                return R.string.engine_update_load_button_text;
            default:
                return R.string.engine_update_install_button_text;
        }
    }

    /**
     * Any existing instance is removed even if it is showing, so the new command always takes
     * effect. The lookup tag and the show tag are the same string and must stay equal for the old
     * instance to be found.
     */
    public static DialogFragment showDialog(FragmentManager manager, BundleCommand command) {
        FragmentTransaction ft = manager.beginTransaction();
        TorrentEngineUpdateDialogFragment dialog = (TorrentEngineUpdateDialogFragment) manager
                .findFragmentByTag("TorrentEgineUpdateDialogFragment");
        if (dialog != null) {
            ft.remove(dialog);
        }
        dialog = new TorrentEngineUpdateDialogFragment();
        // Fragment arguments survive recreation, so onCreateDialog reads the command back from
        // them instead of from a field.
        dialog.setArguments(command.toBundle());
        dialog.show(ft.addToBackStack(null), "TorrentEgineUpdateDialogFragment");
        return dialog;
    }

    public static EngineUpdateCallbacks getListener(TorrentEngineUpdateDialogFragment fragment) {
        return fragment.listener;
    }

    private void applyMessage(AlertDialog.Builder builder, BundleCommand command) {
        // LOAD picks one of two messages depending on isEngineRunning, and INSTALL has its own.
        // Any other state leaves the dialog without a message.
        switch (UpdateState.valueOf(command.getArgument(CommandArg.CONFIRM))) {
            case LOAD:
                builder.setMessage(isEngineRunning() ? R.string.engine_update_load_message : R.string.engine_update_load_zero_message);
                break;
            case INSTALL:
                builder.setMessage(R.string.engine_update_install_message);
                break;
        }
    }

    private boolean isEngineRunning() {
        // The result comes straight from EngineUtils.isEngineInstalled for the host activity.
        return EngineUtils.isEngineInstalled(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement EngineUpdateCallbacks, or this cast throws
        // ClassCastException.
        listener = (EngineUpdateCallbacks) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BundleCommand command = BundleCommand.fromBundle(getArguments());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_NoActionBar_Leanback);
        builder.setTitle(R.string.engine_update_title);
        applyMessage(builder, command);
        builder.setPositiveButton(getConfirmButtonText(command), new EngineUpdateConfirmListener(this, command));
        builder.setNegativeButton(R.string.engine_update_cancel_button_text, new EngineUpdateCancelListener(this));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back key and outside touches are ignored, so the dialog closes only through its buttons
        // or code.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }
}
