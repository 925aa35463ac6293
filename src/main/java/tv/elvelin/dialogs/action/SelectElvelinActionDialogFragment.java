/*
 * Shows a single-choice list of media actions for a content producer and reports the outcome to
 * the host activity, which must implement ActionDialogCallbacks. The initial choice is the last
 * action saved in ProducerPreferences. Tapping the already-checked row saves it as the last
 * action, reports it through onActionSelected and dismisses the dialog. The OK and Cancel buttons
 * stay disabled while ASK_ACTION is selected. The current choice survives recreation through the
 * saved-instance bundle. If the fragment is removed without a submitted action, onDetach reports
 * onCancel instead.
 */
package tv.elvelin.dialogs.action;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.playlist.mediaproducer.ContentProducer;

import unnamed.ActionConfirmListener;
import unnamed.ActionDialogCallbacks;
import unnamed.ActionTypeAdapter;
import unnamed.ActionTypeSelectListener;
import unnamed.MediaAction;
import unnamed.PrefsRegistry;
import unnamed.ProducerActionConfirmListener;
import unnamed.ProducerPreferences;

public class SelectElvelinActionDialogFragment extends DialogFragment {

    /**
     * viewModel must stay declared before selectedAction, because field initializers run in
     * declaration order and selectedAction's initializer reads it.
     */
    private final ProducerPreferences viewModel = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(ProducerPreferences.class);

    private ActionDialogCallbacks listener;

    /**
     * Starts as the saved last action, so the first tap on that row confirms at once; onCreate
     * overwrites it with the saved value after recreation.
     */
    private MediaAction selectedAction = this.viewModel.getLastAction();

    /**
     * Set only by submitSelection, so onDetach can tell a confirmed close from a cancel.
     */
    private boolean actionSubmitted;

    /**
     * Reuses the tagged instance while its dialog is visible; the empty transaction is still
     * committed. A stale instance whose dialog is gone is removed in the same transaction that
     * adds the new one. addToBackStack lets Back pop the dialog.
     */
    public static DialogFragment show(final FragmentManager fragmentManager, final ContentProducer producer) {
        SelectElvelinActionDialogFragment actionDialog;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if ((actionDialog = (SelectElvelinActionDialogFragment) fragmentManager.findFragmentByTag("SelectElvelinActionDialogFragment")) != null) {
            if (actionDialog.isDialogShowing()) {
                transaction.commit();
                return actionDialog;
            }
            transaction.remove(actionDialog);
        }
        actionDialog = new SelectElvelinActionDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelable("content_producer", producer);
        actionDialog.setArguments(args);
        actionDialog.show(transaction.addToBackStack(null), "SelectElvelinActionDialogFragment");
        return actionDialog;
    }

    // Accessors used by the dialog's list and button listeners.
    public static MediaAction selectedActionOf(final SelectElvelinActionDialogFragment fragment) {
        return fragment.selectedAction;
    }

    public static void updateButtonsOf(final SelectElvelinActionDialogFragment fragment, final AlertDialog dialog) {
        fragment.updateButtons(dialog);
    }

    public static void selectActionOf(final SelectElvelinActionDialogFragment fragment, final MediaAction action) {
        fragment.selectAction(action);
    }

    public static ProducerPreferences viewModelOf(final SelectElvelinActionDialogFragment fragment) {
        return fragment.viewModel;
    }

    public static void submitSelectionOf(final SelectElvelinActionDialogFragment fragment) {
        fragment.submitSelection();
    }

    /**
     * Before onCreateDialog and after dismissal getDialog() is null, which counts as not showing.
     */
    private boolean isDialogShowing() {
        return this.getDialog() != null && this.getDialog().isShowing();
    }

    private void populateChoices(final AlertDialog.Builder builder) {
        // The checked row comes from getSelectedIndex; row taps go to ActionTypeSelectListener,
        // which holds this fragment.
        builder.setSingleChoiceItems(new ActionTypeAdapter(this.getActivity()), this.getSelectedIndex(), new ActionTypeSelectListener(this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ActionDialogCallbacks.
        this.listener = (ActionDialogCallbacks) activity;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Enum.valueOf throws if the stored name matches no MediaAction constant.
            this.selectedAction = MediaAction.valueOf(savedInstanceState.getString("selected_action"));
        }
    }

    private void updateButtons(final AlertDialog dialog) {
        final boolean enableButtons = this.selectedAction != MediaAction.ASK_ACTION;
        // -1 and -2 are AlertDialog's positive and negative button ids. getButton returns null
        // until the dialog has been shown, which is why this runs from onStart.
        dialog.getButton(-1).setEnabled(enableButtons);
        dialog.getButton(-2).setEnabled(enableButtons);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(R.string.dialog_action_title);
        builder.setPositiveButton(R.string.button_ok, new ProducerActionConfirmListener(this));
        builder.setNegativeButton(R.string.button_cancel, new ActionConfirmListener(this));
        this.populateChoices(builder);
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // bottom, centred horizontally
        this.getDialog().getWindow().setGravity(81);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // isRemoving is false when the detach comes from a configuration change, so recreation
        // does not report a cancel.
        if (this.isRemoving() && !this.actionSubmitted) {
            this.listener.onCancel();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString("selected_action", this.selectedAction.name());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart has shown the dialog by this point, so its list view and buttons exist.
        final AlertDialog dialog = (AlertDialog) this.getDialog();
        if (dialog != null) {
            // Mode 2 is OVER_SCROLL_NEVER.
            dialog.getListView().setOverScrollMode(2);
            this.updateButtons(dialog);
        }
    }

    // Choosing the already selected action a second time confirms it.
    private void selectAction(final MediaAction selectedAction) {
        // Worked case: if the saved action is X, X's row starts checked, and one tap on X both
        // persists and submits it. A tap on Y only records Y, and a second tap on Y confirms. The
        // assignment below still runs after dismiss.
        if (this.selectedAction == selectedAction) {
            this.viewModel.setLastAction(selectedAction);
            this.submitSelection();
            this.dismiss();
        }
        this.selectedAction = selectedAction;
    }

    private void submitSelection() {
        this.actionSubmitted = true;
        this.listener.onActionSelected(this.selectedAction);
    }

    private int getSelectedIndex() {
        // -1 leaves no row checked. Any other action uses its ordinal as the row position.
        return (this.selectedAction == MediaAction.ASK_ACTION) ? -1 : this.selectedAction.ordinal();
    }
}
