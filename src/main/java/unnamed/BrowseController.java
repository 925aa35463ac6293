/*
 * Sends media browse requests to the control service and hands the parsed replies to one listener.
 * browse packs a container id and a start index into a BrowseCommand and sends it as action 101
 * under prefix 1. A reply arriving as message 101 is parsed into a BrowseResult and delivered
 * under the lock that guards the listener.
 */
package unnamed;

import android.os.Bundle;

public class BrowseController extends ServiceMessengerClient {

	private final Object lock = new Object();

	private CommandResultListener listener;

	@Override
	public void handleMessage(int id, Bundle data) {
		// Only message 101 is handled; any other id arrives here and is dropped.
		switch (id) {
			case 101:
				notifyBrowseResult(data);
				break;
		}
	}

	@Override
	protected int getPrefix() {
		return 1;
	}

	public void browse(String containerId, int startIndex) {
		BrowseCommand command = new BrowseCommand(BrowseCommandType.BROWSE);
		command.setParameter(BrowseParameter.CONTAINER_ID, containerId);
		command.setParameter(BrowseParameter.START_INDEX, startIndex);
		sendRequest(command);
	}

	public void setListener(CommandResultListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
	}

	private void sendRequest(BrowseCommand command) {
		sendAction(101, command.toBundle());
	}

	private void notifyBrowseResult(Bundle data) {
		BrowseResult result = CommandResult.parseBrowseResult(data);
		// The listener is called while the lock is held, so a setListener call from another thread
		// waits until onResult returns.
		synchronized (lock) {
			if (listener != null) {
				listener.onResult(result);
			}
		}
	}
}
