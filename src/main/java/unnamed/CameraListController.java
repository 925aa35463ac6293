/*
 * Keeps one listener in step with the service's camera list over prefix 3. Setting a listener
 * sends action 2, and unregistering sends action 3. Incoming message 1 carries the list, message 2
 * the selected camera and message 4 a dismiss signal, and each is passed on only while a listener
 * is set. Outgoing actions 4, 5 and 6 each wrap one device under the same bundle key and differ
 * only in their action id.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class CameraListController extends ServiceMessengerClient {

	private CameraListListener listener;
	private final Object lock = new Object();

	@Override
	public void handleMessage(int id, Bundle data) {
		switch (id) {
			case 1:
				notifyCameraList(data);
				break;
			case 2:
				notifySelectedCamera(data);
				break;
			case 4:
				onDismiss();
				break;
		}
	}

	private void notifyCameraList(Bundle data) {
		// The list is unpacked before the lock is taken; if the bundle lacks the key, the listener
		// receives null.
		ArrayList<ParcelableNetworkDevice> list = data.getParcelableArrayList("camera_list");
		synchronized (lock) {
			if (listener != null) {
				listener.onCameraList(list);
			}
		}
	}

	private void notifySelectedCamera(Bundle data) {
		ParcelableNetworkDevice camera = data.getParcelable("camera_list_selected_camera");
		synchronized (lock) {
			if (listener != null) {
				listener.onDevice(camera);
			}
		}
	}

	@Override
	protected int getPrefix() {
		// CameraController also uses prefix 3 but sends action 101, so its full ids differ from
		// the 2 to 7 used here.
		return 3;
	}

	public void setListener(CameraListListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
		// The listener is stored before action 2 goes out, so a reply handled on another thread
		// already finds it. If no messenger is registered, the send throws but the listener stays
		// set.
		sendAction(2, null);
	}

	public void unregisterListener() {
		// Action 3 is sent before the listener is cleared. If that send throws because no
		// messenger is registered, the listener is kept.
		sendAction(3, null);
		synchronized (lock) {
			this.listener = null;
		}
	}

	public void selectCamera(IPCamera camera) {
		Bundle data = new Bundle();
		data.putParcelable("camera_list_camera", camera);
		sendAction(6, data);
	}

	public void updateDevice(ParcelableNetworkDevice camera) {
		Bundle data = new Bundle();
		data.putParcelable("camera_list_camera", camera);
		sendAction(5, data);
	}

	public void requestRefresh() {
		sendAction(7, null);
	}

	private void onDismiss() {
		synchronized (lock) {
			if (listener != null) {
				listener.onDismiss();
			}
		}
	}

	public void sendDevice(ParcelableNetworkDevice device) {
		Bundle data = new Bundle();
		data.putParcelable("camera_list_camera", device);
		sendAction(4, data);
	}
}
