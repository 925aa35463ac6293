/*
 * Mirrors the service's player discovery state into one listener over prefix 2. Outgoing ids 1 to
 * 8 stay apart from the 101 and 102 used by PlayerServiceClient. Incoming messages 1 to 6 map to
 * the list, the selected player, a cleared selection, two search notifications and an added
 * device. Setting a listener announces it with action 2, and unregistering sends action 3.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Uses prefix 2, the same as PlayerServiceClient.
 */
public class PlayerListController extends ServiceMessengerClient {

	private final Object lock = new Object();

	private PlayerListListener listener;

	@Override
	public void handleMessage(int id, Bundle data) {
		switch (id) {
			case 1:
				notifyPlayerList(data);
				break;
			case 2:
				notifyPlayerSelected(data);
				break;
			case 3:
				clearSelection();
				break;
			case 4:
				notifyStop();
				break;
			case 5:
				notifyEnd();
				break;
			case 6:
				notifySelectedPlayer(data);
				break;
		}
	}

	/**
	 * Reads the same key as message 2, but routes the device to onDeviceAdded instead of onPlayer.
	 */
	private void notifySelectedPlayer(Bundle data) {
		ParcelableNetworkDevice player = data.getParcelable("player_list_selected_player");
		synchronized (lock) {
			if (listener != null) {
				listener.onDeviceAdded(player);
			}
		}
	}

	private void notifyPlayerList(Bundle data) {
		ArrayList<ParcelableNetworkDevice> list = data.getParcelableArrayList("player_list");
		synchronized (lock) {
			if (listener != null) {
				listener.onPlayerList(list);
			}
		}
	}

	private void notifyPlayerSelected(Bundle data) {
		ParcelableNetworkDevice server = data.getParcelable("player_list_selected_player");
		synchronized (lock) {
			if (listener != null) {
				listener.onPlayer(server);
			}
		}
	}

	private void clearSelection() {
		synchronized (lock) {
			if (listener != null) {
				// A null player tells the listener that nothing is selected; onPlayer is shared
				// with message 2.
				listener.onPlayer(null);
			}
		}
	}

	private void notifyStop() {
		synchronized (lock) {
			if (listener != null) {
				listener.onSearchStarted();
			}
		}
	}

	private void notifyEnd() {
		synchronized (lock) {
			if (listener != null) {
				listener.onSearchFinished();
			}
		}
	}

	@Override
	protected int getPrefix() {
		return 2;
	}

	public void setListener(PlayerListListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
		// The listener is stored before action 2 is sent, so a reply handled on another thread
		// finds it. A send failure from a missing messenger leaves it set.
		sendAction(2, null);
	}

	public void unregisterListener() {
		// Action 3 goes out first. If it throws because no messenger is registered, the listener
		// is not cleared.
		sendAction(3, null);
		synchronized (lock) {
			this.listener = null;
		}
	}

	public void startSearch() {
		sendAction(1, null);
	}

	public void stopSearch() {
		sendAction(5, null);
	}

	public void selectPlayer(ParcelableNetworkDevice controller) {
		Bundle data = new Bundle();
		data.putParcelable("player_list_select", controller);
		// The device travels under its own key, separate from the key the service uses when it
		// reports a selection.
		sendAction(4, data);
	}

	public void requestPlayback() {
		// Playback requests carry no bundle; only the action id tells them apart.
		sendAction(8, null);
	}

	public void requestPause() {
		sendAction(6, null);
	}

	public void requestStop() {
		sendAction(7, null);
	}
}
