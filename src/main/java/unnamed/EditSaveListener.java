/*
 * Save button handler for the camera edit dialog: only when the camera builds does it notify the
 * listener and dismiss; otherwise the dialog stays open.
 */
package unnamed;

import android.view.View;

import tv.elvelin.dialogs.camera.CameraEditDialogFragment;

public class EditSaveListener implements View.OnClickListener {

	final CameraEditDialogFragment fragment;

	public EditSaveListener(CameraEditDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (CameraEditDialogFragment.tryBuildCamera(fragment)) {
			CameraEditDialogFragment.notifyListener(fragment);
			fragment.dismiss();
		}
	}

}
