package unnamed;

import android.os.Bundle;
import android.os.Message;

/**
 * Service side sender: tags a bundle with its group prefix and index and sends it to every
 * subscribed client.
 */
public class BundleMessageSender {

    private final MessengerBroadcaster broadcaster;

    public BundleMessageSender(MessengerBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    public void sendMessage(int prefix, int index, Bundle data) {
        Message message = Message.obtain(null, ActionIds.buildActionId(prefix, index));
        if (data != null) {
            message.setData(data);
        }
        broadcaster.broadcast(message);
    }
}
