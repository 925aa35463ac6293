/*
 * Adds or edits an IP camera in an alert dialog. An optional parcelable camera in the arguments
 * pre-fills the fields, and Save rebuilds an IPCamera from them. buildCamera checks each field
 * against a regex and throws IllegalArgumentException at the first bad one, which applyChanges
 * turns into a toast. Save is attached in onStart directly to the shown dialog's button, so the
 * dialog can stay open when validation fails. The result goes to the IpCameraSelectionListener
 * given to setListener, which is cleared on dismiss.
 */
package tv.elvelin.dialogs.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import tv.elvelin.R;
import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;
import tv.elvelin.views.material.TextEditLayout;

import unnamed.CheckedVisibilityListener;
import unnamed.CameraItemSelectedListener;
import unnamed.EditSaveListener;
import unnamed.EnumSpinnerAdapter;
import unnamed.IpCameraSelectionListener;
import unnamed.VideoFormat;

public class CameraEditDialogFragment extends DialogFragment {

    private TextEditLayout nameLayout;
    private TextEditLayout urlLayout;
    private Spinner formatSpinner;
    private TextEditLayout snapshotUrlLayout;
    private CheckBox authCheckBox;
    private TextEditLayout usernameLayout;
    private TextEditLayout passwordLayout;

    /**
     * Null when adding. It is set from the arguments when editing and replaced by the rebuilt
     * camera on a successful save.
     */
    private IPCamera camera;
    private IpCameraSelectionListener listener;

    private void initViews(AlertDialog.Builder dialogBuilder) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_camera, null);
        nameLayout = (TextEditLayout) v.findViewById(R.id.et_edit_camera_name);
        urlLayout = (TextEditLayout) v.findViewById(R.id.et_edit_camera_video_url);
        snapshotUrlLayout = (TextEditLayout) v.findViewById(R.id.et_edit_camera_snapshot_url);

        formatSpinner = (Spinner) v.findViewById(R.id.sp_edit_camera_format);
        formatSpinner.setAdapter(new EnumSpinnerAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item,
                R.id.tv_spinner_content));
        // Selection is by enum ordinal, so the adapter must list the VideoFormat constants in
        // declaration order. MJPEG is the default for a new camera.
        formatSpinner.setSelection(VideoFormat.MJPEG.ordinal());
        formatSpinner.setOnItemSelectedListener(new CameraItemSelectedListener(this));

        usernameLayout = (TextEditLayout) v.findViewById(R.id.et_edit_camera_username);
        passwordLayout = (TextEditLayout) v.findViewById(R.id.et_edit_camera_password);

        authCheckBox = (CheckBox) v.findViewById(R.id.cb_edit_camera_use_auth);
        authCheckBox.setOnCheckedChangeListener(new CheckedVisibilityListener(this, v));

        dialogBuilder.setView(v);
    }

    private void fillFields() {
        if (camera != null) {
            nameLayout.setText(camera.getCameraName());
            urlLayout.setText(camera.getVideoUrl());
            // Overrides the MJPEG default with the stored format, using the same ordinal mapping.
            formatSpinner.setSelection(camera.getVideoFormat().ordinal());
            // The snapshot field is filled from the camera's audio URL, and buildCamera writes it
            // back with setAudioUrl.
            snapshotUrlLayout.setText(camera.getAudioUrl());
            // Credentials and the checked auth box are restored only when a login is stored;
            // otherwise the box stays unchecked.
            if (!TextUtils.isEmpty(camera.getUserLogin())) {
                usernameLayout.setText(camera.getUserLogin());
                passwordLayout.setText(camera.getUserPassword());
                authCheckBox.setChecked(true);
            }
        }
    }

    private String validate(TextEditLayout layout, String regex) {
        String text = layout.getText();
        if (!text.matches(regex)) {
            layout.setError(getString(R.string.dialog_camera_edit_validation_error, ""));
            throw new IllegalArgumentException(getString(R.string.dialog_camera_edit_validation_error, layout.getLabel()));
        }
        layout.setErrorEnabled(false);
        return text;
    }

    // Builds the camera from the fields; shows the validation error and returns false if input is invalid
    private boolean applyChanges() {
        // Only IllegalArgumentException is caught. On failure the previous camera is kept and
        // false is returned; for example, an empty name toasts the name error.
        boolean saved = false;
        try {
            camera = buildCamera();
            saved = true;
        } catch (IllegalArgumentException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return saved;
    }

    private IPCamera buildCamera() {
        // An edited camera keeps its id, and a new one gets the current epoch milliseconds as a
        // decimal string.
        String id = (camera == null) ? Long.toString(System.currentTimeMillis()) : camera.getCameraId();
        IPCamera camera = new IPCamera(id, validate(nameLayout, ".+"), validate(urlLayout, "http://.+|https://.+|rtsp://.+"));
        camera.setVideoFormat((VideoFormat) formatSpinner.getSelectedItem());
        // Optional field: text that is empty or only whitespace passes; anything else must be an
        // http or https URL.
        camera.setAudioUrl(validate(snapshotUrlLayout, "\\s*|http://.+|https://.+"));
        if (authCheckBox.isChecked()) {
            // With auth checked, both username and password must be non-empty. With it unchecked,
            // any typed credentials are discarded.
            camera.setUserCredentials(validate(usernameLayout, ".+"), validate(passwordLayout, ".+"));
        } else {
            camera.setUserCredentials(null, null);
        }
        camera.markConfigured();
        return camera;
    }

    /**
     * Sends the current camera, which is the rebuilt one only after a successful save. Nothing is
     * sent once the listener has been cleared.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onCameraSelected(camera);
        }
    }

    /**
     * Static accessors for the listeners of the dialog's views, which hold only the fragment.
     */
    public static TextEditLayout getSnapshotUrlLayout(CameraEditDialogFragment fragment) {
        return fragment.snapshotUrlLayout;
    }

    public static boolean tryBuildCamera(CameraEditDialogFragment fragment) {
        return fragment.applyChanges();
    }

    public static void notifyListener(CameraEditDialogFragment fragment) {
        fragment.notifyListener();
    }

    public void setListener(IpCameraSelectionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is optional; without it the dialog starts in add mode.
        if (getArguments() != null && getArguments().containsKey("edited_camera")) {
            camera = getArguments().getParcelable("edited_camera");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_Airwiretheme_AlertDialog);
        // Choosing the title relies on onCreate having loaded the argument first.
        dialogBuilder.setTitle(camera == null ? R.string.dialog_camera_edit_title_add : R.string.dialog_camera_edit_title_edit);
        initViews(dialogBuilder);
        fillFields();
        dialogBuilder.setCancelable(false);
        // Null listeners still create both buttons. Save's real handler is attached in onStart,
        // and Cancel just dismisses.
        dialogBuilder.setPositiveButton(R.string.dialog_positive_button_save, null);
        dialogBuilder.setNegativeButton(R.string.dialog_negative_button_cancel, null);
        return dialogBuilder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the listener on dismiss stops any later notifyListener call from reaching it.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            d.setCanceledOnTouchOutside(false);
            // getButton works only once the dialog has been shown, which super.onStart does.
            // Setting the listener directly on the button skips AlertDialog's automatic dismiss,
            // so the dialog stays open when validation fails.
            d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new EditSaveListener(this));
        }
    }
}
