/*
 * Handles camera-list actions: starting and stopping the device scan, selecting, adding and
 * removing cameras, and refreshing. These keep the in-memory device store and the content-provider
 * list in step. Selecting a camera opens a controller and wraps it in a CameraActionDispatcher,
 * which becomes currentHandler. Action ids not matched here are passed to that handler. Add and
 * remove callbacks from the service are mirrored into the store.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class CameraListManager implements ActionHandler, DeviceSourceListener {

	private final DeviceListManager cameraStore;
	private final CameraService database;
	/**
	 * Null until a camera is selected, and replaced on each later selection.
	 */
	private ActionHandler currentHandler;

	public CameraListManager(CameraService database, DeviceListManager cameraStore) {
		this.cameraStore = cameraStore;
		this.database = database;
		this.database.setListener(this);
	}

	private void replaceHandler(ActionController<?> performer) {
		// Resets the previous dispatcher, which shuts down its controller before the reference is
		// dropped.
		stopCurrent();
		currentHandler = new CameraActionDispatcher(performer);
	}

	private boolean selectCamera(Bundle params) {
		boolean isSuccess = true;
		ParcelableNetworkDevice selection = params.getParcelable("camera_list_camera");
		ActionController performer = cameraStore.openController(selection);
		if (performer != null) {
			replaceHandler(performer);
		} else {
			// When the store cannot open a controller, the current handler stays in place and the
			// action reports false.
			isSuccess = false;
		}
		return isSuccess;
	}

	private boolean removeAllCameras() {
		// A delete with null selection and arguments targets every row under the list URI.
		database.getContentResolver().delete(ContentContract.LIST_URI, null, null);
		cameraStore.notifyDevices();
		return true;
	}

	private boolean delegate(int action, Bundle params) {
		if (currentHandler != null) {
			return currentHandler.handleAction(action, params);
		}
		return false;
	}

	private boolean removeCamera(Bundle params) {
		ParcelableNetworkDevice camera = params.getParcelable("camera_list_camera");
		// The row is addressed by appending the device id to the list URI as an extra path
		// segment.
		database.getContentResolver().delete(
				Uri.withAppendedPath(ContentContract.LIST_URI, camera.getDeviceId()), null, null);

		// Removing the selected camera also clears it from the store's selection and shuts down
		// its controller. Any other camera is simply dropped from the store.
		if (camera.equals(cameraStore.getSelected())) {
			cameraStore.removeCurrent(true);
			stopCurrent();
		} else{
			cameraStore.removeDevice(camera.getDeviceId());
		}
		return true;
	}

	private void stopCurrent() {
		if (currentHandler != null) {
			currentHandler.reset();
		}
	}

	private boolean addUserCamera(Bundle params) {
		IPCamera camera = params.getParcelable("camera_list_camera");
		// The row is inserted, flagged with is_user_camera, only when the store accepts the
		// camera. The action reports true either way.
		if (cameraStore.addCamera(camera)) {
			ContentValues cv = camera.toContentValues();
			cv.put("is_user_camera", true);
			database.getContentResolver().insert(ContentContract.LIST_URI, cv);
		}
		return true;
	}

	private boolean refreshCameras() {
		database.refresh();
		return true;
	}

	private boolean enableScan() {
		cameraStore.setActive(true);
		// Turning scanning on also triggers an immediate refresh; turning it off does not.
		cameraStore.refresh();
		return true;
	}

	private boolean disableScan() {
		cameraStore.setActive(false);
		return true;
	}

	@Override
	public void reset() {
		cameraStore.reset();
		stopCurrent();
	}

	@Override
	public void onDeviceRemoved(String key) {
		cameraStore.removeDevice(key);
	}

	@Override
	public void onDeviceAdded(String key, Object device) {
		cameraStore.addDevice(key, device);
	}

	@Override
	public boolean handleAction(int actionId, Bundle params) {
		boolean isSuccess;

		switch (actionId) {
			case 2:
				isSuccess = enableScan();
				break;
			case 3:
				isSuccess = disableScan();
				break;
			case 4:
				isSuccess = selectCamera(params);
				break;
			case 5:
				isSuccess = removeCamera(params);
				break;
			case 6:
				isSuccess = addUserCamera(params);
				break;
			case 7:
				isSuccess = refreshCameras();
				break;
			case 1:
				isSuccess = removeAllCameras();
				break;
			default:
				// Ids 1 to 7 are list actions. Any other id, such as 101, goes to the selected
				// camera's dispatcher, or yields false when no camera is selected.
				isSuccess = delegate(actionId, params);
		}
		return isSuccess;
	}
}
