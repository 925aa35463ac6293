/*
 * Receives camera list updates, the selected camera and dismiss signals from CameraListController.
 */
package unnamed;

import java.util.List;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public interface CameraListListener {

	public void onCameraList(List<ParcelableNetworkDevice> cameras);

	public void onDevice(ParcelableNetworkDevice camera);

	public void onDismiss();
}
