/*
 * Keeps one listener in step with the service's media server list over prefix 1. Setting a
 * listener sends action 2, unregistering sends action 3 and refresh sends action 6. Incoming
 * message 1 carries the list, message 2 the selected server and message 4 a dismiss signal, each
 * passed on only while a listener is set.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class ServerListController extends ServiceMessengerClient {

	private ServerListListener listener;
	private final Object lock = new Object();

	@Override
	public void handleMessage(int id, Bundle data) {
		switch (id) {
			case 1:
				notifyServerList(data);
				break;
			case 2:
				notifySelectedServer(data);
				break;
			case 4:
				onDismiss();
				break;
		}
	}

	private void notifyServerList(Bundle data) {
		// A bundle without the key gives the listener a null list.
		ArrayList<ParcelableNetworkDevice> list = data.getParcelableArrayList("server_list");
		synchronized (lock) {
			if (listener != null) {
				listener.onServerList(list);
			}
		}
	}

	private void notifySelectedServer(Bundle data) {
		ParcelableNetworkDevice server = data.getParcelable("server_list_selected_server");
		synchronized (lock) {
			if (listener != null) {
				listener.onServer(server);
			}
		}
	}

	@Override
	protected int getPrefix() {
		// BrowseController also uses prefix 1, but its action 101 does not collide with the ids 2
		// to 6 used here.
		return 1;
	}

	public void refresh() {
		sendAction(6, null);
	}

	public void setListener(ServerListListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
		// The listener is stored before action 2 goes out, so an immediate reply reaches it. If
		// the send throws, the listener stays set.
		sendAction(2, null);
	}

	public void unregisterListener() {
		// Action 3 is sent before clearing; a throw from a missing messenger keeps the listener.
		sendAction(3, null);
		synchronized (lock) {
			this.listener = null;
		}
	}

	public void selectServer(ParcelableNetworkDevice server) {
		Bundle data = new Bundle();
		data.putParcelable("server_list_select", server);
		sendAction(4, data);
	}

	private void onDismiss() {
		synchronized (lock) {
			if (listener != null) {
				listener.onDismiss();
			}
		}
	}
}
