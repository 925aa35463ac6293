package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Service side of the control messenger. Prefix 0 is the service's own group: index 1 subscribes
 * the message's replyTo and index 2 unsubscribes it. Every other id goes to the action router.
 */
public class ControlMessageHandler extends Handler {

    static final int SUBSCRIBE = 1;
    static final int UNSUBSCRIBE = 2;

    private final MessengerBroadcaster subscribers;
    private final ActionRouter actionRouter;

    public ControlMessageHandler(MessengerBroadcaster subscribers, ActionRouter actionRouter) {
        this.subscribers = subscribers;
        this.actionRouter = actionRouter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SUBSCRIBE) {
            subscribers.register(msg.replyTo);
        } else if (msg.what == UNSUBSCRIBE) {
            subscribers.unregister(msg.replyTo);
        } else if (!actionRouter.handleAction(msg.what, msg.getData())) {
            AppLog.writeToFile("ControlMessageHandler", "Action not handled: " + msg.what);
        }
    }

    public void release() {
        removeCallbacksAndMessages(null);
        actionRouter.reset();
        subscribers.clear();
    }
}
