/*
 * Service-side handler for incoming Messenger messages. Code 100 enqueues a request decoded from
 * the message under its id, code 101 calls the executor's start with an id, and codes 1001 and
 * -1001 register or unregister a client's reply Messenger. Executor status changes come back
 * through onStateChanged, are converted into a message tagged with the request id, and are
 * broadcast to the registered clients.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class MessengerHandler extends Handler implements RequestStatusListener {
    private final TaskExecutor dispatcher;
    private final MessengerBroadcaster queue = new MessengerBroadcaster();

    public MessengerHandler(TaskExecutor dispatcher) {
        this.dispatcher = dispatcher;
        // Makes executor status updates arrive at onStateChanged.
        this.dispatcher.setListener(this);
    }

    private void removeRequest(long id) {
        dispatcher.start(id);
    }

    private void addRequest(long id, CloudRequest request) {
        dispatcher.enqueue(id, request);
    }

    @Override
    public void onStateChanged(long id, RequestStatus status) {
        Message message = MessageConverter.statusToMessage(status);

        MessageHelper.writeLong(message, id);

        queue.broadcast(message);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: // add request
                addRequest(MessageHelper.readLong(msg), MessageConverter.fromMessage(msg));
                break;

            case 101: // remove request
                removeRequest(MessageHelper.readLong(msg));
                break;

            case 1001: // register client
                queue.register(msg.replyTo);
                break;

            case -1001: // unregister client
                queue.unregister(msg.replyTo);
                break;

            // Unknown codes go to the base Handler, whose handleMessage does nothing.
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
