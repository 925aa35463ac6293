/*
 * Client side of a Messenger link to a bound service. startSession wraps the service binder and
 * registers a reply Messenger. startRequest runs a PageRequestTask on a new thread, and its
 * RequestCallback passes each result to the listener before sending a follow-up message that
 * carries the URI's numeric last path segment. Service replies reach the listener through
 * ReplyHandler. startSession must come before any follow-up send, or checkSession throws.
 */
package unnamed;

import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessagingSession {
    /**
     * Guards the listener so that deliverResult, called from request callbacks, and setListener do
     * not interleave.
     */
    private final Object lock = new Object();
    private ResourceCallback listener;
    private final ReplyHandler replyHandler = new ReplyHandler();
    private final Messenger replyMessenger = new Messenger(replyHandler);
    private final AtomicBoolean connected = new AtomicBoolean();

    private RequestMessageSender sender;

    void deliverResult(Uri uri, String displayName) {
        synchronized (lock) {
            if (listener != null) {
                listener.onUriResult(uri, displayName);
            }
        }
    }

    void requestData(Uri uri, CloudRequest request) {
        if (uri != null) {
            checkSession();

            Message message = MessageConverter.toMessage(request);
            // The URI's last path segment must be a decimal number: for example ".../items/42"
            // sends 42, while any other segment makes Long.valueOf throw NumberFormatException.
            MessageHelper.writeLong(message, Long.valueOf(uri.getLastPathSegment()));

            sender.send(message);
        }
    }

    private PageRequestListener createCallback(CloudRequest request) {
        return new RequestCallback(this, request);
    }

    private void checkSession() {
        if (sender == null) {
            throw new IllegalStateException("You should call startMessagingSession() before request handling.");
        }
    }

    /**
     * Clears the connected flag first so that startRequest stops launching tasks, then unregisters
     * the reply Messenger. sender stays set until clearSession is called.
     */
    public void endSession() {
        connected.set(false);

        if (sender != null) {
            sender.sendUnregister(replyMessenger);
        }
    }

    public void requestInfo(Uri uri) {
        if (uri != null) {
            checkSession();

            Message message = MessageHelper.obtainStopMessage();
            MessageHelper.writeLong(message, Long.valueOf(uri.getLastPathSegment()));

            sender.send(message);
        }
    }

    public void startSession(IBinder service) {
        sender = new RequestMessageSender(service);
        sender.sendRegister(replyMessenger);

        connected.set(true);
    }

    public void setListener(ResourceCallback listener) {
        synchronized (lock) {
            this.listener = listener;
            // The same listener also receives status replies from the service through the reply
            // handler.
            replyHandler.setResponder(listener);
        }
    }

    public void startRequest(CloudRequest request) {
        PageRequestTask task = new PageRequestTask(request, createCallback(request));
        // The task is built in every case but started only while connected; otherwise the request
        // is dropped without notice.
        if (connected.get()) {
            new Thread(task).start();
        }
    }

    public void clearSession() {
        this.sender = null;
    }
}
