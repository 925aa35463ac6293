/*
 * Sends camera commands to the control service and delivers parsed replies to one listener. Each
 * public request (start streaming, update with a camera's info, edit) builds a CameraCommand and
 * serializes it with toBundle. The bundle goes out as action 101 under prefix 3, and the reply
 * arriving as message 101 is parsed into a CameraResult.
 */
package unnamed;

import android.os.Bundle;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

public class CameraController extends ServiceMessengerClient {

	private CommandResultListener listener;
	private final Object lock = new Object();

	@Override
	public void handleMessage(int id, Bundle data) {
		switch (id) {
			case 101:
				notifyResult(data);
				break;
		}
	}

	private void notifyResult(Bundle data) {
		CameraResult result = CommandResult.parseCameraResult(data);
		// The lock is held during onResult, so a listener swap from another thread waits until the
		// delivery ends.
		synchronized (lock) {
			if (listener != null) {
				listener.onResult(result);
			}
		}
	}

	@Override
	protected int getPrefix() {
		return 3;
	}

	public void setListener(CommandResultListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
	}

	public void startStreaming() {
		CameraCommand command = new CameraCommand(CameraCommandType.START_STREAMING);
		sendRequest(command);
	}

	public void requestUpdate(IPCamera camera) {
		CameraCommand command = new CameraCommand(CameraCommandType.UPDATE);
		command.setParameter(CameraParameter.CAMERA_INFO, camera);
		sendRequest(command);
	}

	private void sendRequest(CameraCommand command) {
		sendAction(101, command.toBundle());
	}

	public void edit() {
		CameraCommand command = new CameraCommand(CameraCommandType.EDIT);
		sendRequest(command);
	}
}
