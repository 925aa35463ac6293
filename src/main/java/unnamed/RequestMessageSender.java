/*
 * Wraps a service binder in a Messenger and sends messages to it. Register (1001) and unregister
 * (-1001) messages carry the client's reply Messenger in replyTo so the service can add or remove
 * it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class RequestMessageSender {
    private final Messenger messenger;

    public RequestMessageSender(IBinder service) {
        this.messenger = new Messenger(service);
    }

    public void send(Message message) {
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            AppLog.logError("RequestMessageSender", e.getMessage());
        }
    }

    public void sendRegister(Messenger replyMessenger) {
        Message message = MessageHelper.obtainMessage(1001);
        message.replyTo = replyMessenger;

        send(message);
    }

    public void sendUnregister(Messenger replyMessenger) {
        Message message = MessageHelper.obtainMessage(-1001);
        message.replyTo = replyMessenger;

        send(message);
    }
}
