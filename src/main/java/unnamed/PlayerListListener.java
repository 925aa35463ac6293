/*
 * Receives player discovery events from PlayerListController, including onDeviceAdded inherited
 * from DeviceAddedListener.
 */
package unnamed;

import java.util.List;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public interface PlayerListListener extends DeviceAddedListener {

	public void onPlayerList(List<ParcelableNetworkDevice> list);

	public void onPlayer(ParcelableNetworkDevice player);

	public void onSearchStarted();

	public void onSearchFinished();
}
