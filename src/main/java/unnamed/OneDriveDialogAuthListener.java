/*
 * Connects the Live SDK login flow to the current OneDriveAuthDialog. It stores each completed
 * session in OneDriveClient, forwards success and failure to the dialog, and starts tasks against
 * it. While no dialog is set, every dialog notification is dropped.
 */
package unnamed;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

import tv.elvelin.dialogs.auth.onedrive.OneDriveAuthDialog;

public class OneDriveDialogAuthListener implements AuthTaskListener {

	private OneDriveAuthDialog dialog;
	
	@Override
	public void handleTask(AuthTask task) {
		if (dialog != null) {
			task.start(dialog);
			dialog.startTask(task);
		}
	}

	public void setDialog(OneDriveAuthDialog mDialog) {
		dialog = mDialog;
		// Setting a dialog while the client is already authorized reports success at once.
		if (OneDriveClient.getInstance().isAuthorized() && dialog != null) {
			dialog.onAuthorized();
		}
	}
	
	@Override
	public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
		OneDriveClient.getInstance().setSession(session);
		if (dialog != null) {
			dialog.onAuthorized();
		}
	}
	
	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {
		if (dialog != null) {
			dialog.onAuthFailed();
		}
	}

}
