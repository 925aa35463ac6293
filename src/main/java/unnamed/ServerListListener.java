/*
 * Receives the server list, the selected server and dismiss signals from ServerListController.
 */
package unnamed;

import java.util.List;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public interface ServerListListener {

	public void onServerList(List<ParcelableNetworkDevice> servers);

	public void onServer(ParcelableNetworkDevice server);

	public void onDismiss();
}
