/*
 * Dialog button listener that forwards a cancel click to the camera authorization fragment's
 * CameraAuthCallback through onCancelled; the dialog and which arguments are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.camera.CameraAuthorizationDialogFragment;

public class CameraCancelListener implements DialogInterface.OnClickListener {

	final CameraAuthorizationDialogFragment fragment;

	public CameraCancelListener(CameraAuthorizationDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CameraAuthorizationDialogFragment.getListener(fragment).onCancelled();
	}

}
