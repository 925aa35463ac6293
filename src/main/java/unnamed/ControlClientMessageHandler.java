/*
 * Receives a service message's id and bundle; ServiceMessengerClient subclasses route on the id.
 */
package unnamed;

import android.os.Bundle;

public interface ControlClientMessageHandler {

	public void handleMessage(int id, Bundle data);
}
