/*
 * Base class for clients that talk to the control service through a ControlMessageSender. Each
 * subclass supplies a prefix, and sendAction merges it with a per-client index into one id.
 */
package unnamed;

import android.os.Bundle;

public abstract class ServiceMessengerClient implements ControlClientMessageHandler {

    private ControlMessageSender messenger;

    protected abstract int getPrefix();

    protected void sendAction(int id, Bundle data) {
        if (messenger == null) {
            throw new IllegalStateException("Messenger is not registered. Register " + getClass().getSimpleName() + " by ControlServiceHelper.registerServiceMessenger() before using it.");
        }
        // For example, prefix 2 and id 101 give (2 << 30) | 101 = 0x80000065. A prefix above 3, or
        // an index outside 0 to 0x3FFFFFFF, throws IllegalArgumentException.
        int messageId = ActionIds.buildActionId(getPrefix(), id);
        messenger.sendCommand(messageId, data);
    }

    public final void register(ControlMessageSender messenger) {
        this.messenger = messenger;
    }

    public final void unregister() {
        messenger = null;
    }

    public boolean isRegistered() {
        return messenger != null;
    }
}
