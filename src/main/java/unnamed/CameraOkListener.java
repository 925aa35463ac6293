/*
 * Handles the camera authorization dialog's confirm button by reading both credential fields and
 * the save checkbox and passing them to the fragment's CameraAuthCallback.onAuthorized.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.camera.CameraAuthorizationDialogFragment;

public class CameraOkListener implements DialogInterface.OnClickListener {

	final CameraAuthorizationDialogFragment fragment;

	public CameraOkListener(CameraAuthorizationDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Arguments are evaluated left to right (username, then password, then the checkbox
		// state), matching onAuthorized's parameter order.
		CameraAuthorizationDialogFragment.getListener(fragment).onAuthorized(
			CameraAuthorizationDialogFragment.readText(fragment, CameraAuthorizationDialogFragment.getUsernameLayout(fragment)),
			CameraAuthorizationDialogFragment.readText(fragment, CameraAuthorizationDialogFragment.getPasswordLayout(fragment)),
			CameraAuthorizationDialogFragment.getSaveCheckBox(fragment).isChecked()
		);
	}

}
