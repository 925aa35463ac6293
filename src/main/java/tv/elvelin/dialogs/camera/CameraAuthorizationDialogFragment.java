/*
 * Asks for a camera username and password in a non-cancelable alert dialog. show() reuses a
 * visible instance under a fixed tag or replaces a hidden one. The host activity must implement
 * CameraAuthCallback; onAttach captures it, and the OK and Cancel listeners read it and the
 * inflated fields through the static accessors, since those listeners receive only the fragment.
 */
package tv.elvelin.dialogs.camera;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import tv.elvelin.R;
import tv.elvelin.views.material.TextEditLayout;

import unnamed.CameraAuthCallback;
import unnamed.CameraCancelListener;
import unnamed.CameraOkListener;

public class CameraAuthorizationDialogFragment extends DialogFragment {

    private TextEditLayout usernameLayout;
    private TextEditLayout passwordLayout;
    private CheckBox saveCheckBox;

    private CameraAuthCallback listener;

    /**
     * Reuses a dialog that is already visible under the tag. Otherwise it removes any stale
     * fragment with that tag and shows a new one in the same transaction, added to the back stack.
     */
    public static DialogFragment show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final String tag = "CameraAuthorizationDialogFragment";
        CameraAuthorizationDialogFragment fragment = (CameraAuthorizationDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment.isShowing()) {
                // Committing the empty transaction closes it, and the visible fragment is returned
                // unchanged, so repeated calls don't stack dialogs.
                transaction.commit();
                return fragment;
            }
            // A fragment found by tag but not showing is removed in the same transaction that adds
            // the new one.
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);

        fragment = new CameraAuthorizationDialogFragment();
        fragment.show(transaction, tag);
        return fragment;
    }

    private String getTextOrNull(TextEditLayout layout) {
        String text = layout.getText();
        // TextUtils.isEmpty covers both null and empty text, so a blank field reads as null.
        return TextUtils.isEmpty(text) ? null : text;
    }

    /**
     * Static accessors for the button listeners, which hold only the fragment.
     */
    public static CameraAuthCallback getListener(CameraAuthorizationDialogFragment fragment) {
        return fragment.listener;
    }

    public static String readText(CameraAuthorizationDialogFragment fragment, TextEditLayout layout) {
        return fragment.getTextOrNull(layout);
    }

    public static TextEditLayout getUsernameLayout(CameraAuthorizationDialogFragment fragment) {
        return fragment.usernameLayout;
    }

    public static TextEditLayout getPasswordLayout(CameraAuthorizationDialogFragment fragment) {
        return fragment.passwordLayout;
    }

    public static CheckBox getSaveCheckBox(CameraAuthorizationDialogFragment fragment) {
        return fragment.saveCheckBox;
    }

    private boolean isShowing() {
        // False before the dialog is created or once it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    private void initViews(AlertDialog.Builder dialogBuilder) {
        // Inflated without a parent because the builder attaches the view. The fields are assigned
        // here during onCreateDialog, so the accessors return null before then.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_camera_auth, null);
        usernameLayout = (TextEditLayout) v.findViewById(R.id.et_edit_camera_username);
        passwordLayout = (TextEditLayout) v.findViewById(R.id.et_edit_camera_password);
        saveCheckBox = (CheckBox) v.findViewById(R.id.cb_edit_camera_save);
        dialogBuilder.setView(v);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement CameraAuthCallback.
        listener = (CameraAuthCallback) activity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Airwiretheme_AlertDialog);
        builder.setTitle(R.string.dialog_camera_auth_title);
        initViews(builder);
        // Each button listener is given only the fragment and reads the fields through the static
        // accessors when clicked.
        builder.setPositiveButton(android.R.string.ok, new CameraOkListener(this));
        builder.setNegativeButton(R.string.dialog_negative_button_cancel, new CameraCancelListener(this));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set once the dialog exists, so neither a back press nor an outside touch dismisses it;
        // only the buttons close it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }
}
