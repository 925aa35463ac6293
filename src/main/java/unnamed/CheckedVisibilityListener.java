/*
 * Toggles the camera info frame inside the given view with a checkbox: checked shows it, unchecked
 * hides it with GONE.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import tv.elvelin.R;
import tv.elvelin.dialogs.camera.CameraEditDialogFragment;

public class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final CameraEditDialogFragment fragment;
	final View view;

	public CheckedVisibilityListener(CameraEditDialogFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final int visibility = isChecked ? View.VISIBLE : View.GONE;

		// The frame is looked up again on every change within the view given at construction.
		final View infoFieldLayout = view.findViewById(R.id.frame_camera_edit_info);
		infoFieldLayout.setVisibility(visibility);
	}

}
