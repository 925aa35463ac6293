package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Client side of the control messenger: sends commands to the service and subscribes the reply
 * messenger to its events.
 */
public class ControlMessageSender {

    private final Messenger service;
    private final Messenger replyTo;

    public ControlMessageSender(IBinder binder, Messenger replyTo) {
        this.service = new Messenger(binder);
        this.replyTo = replyTo;
    }

    private void send(int what, Bundle data) {
        Message message = Message.obtain(null, what);
        message.replyTo = replyTo;
        if (data != null) {
            message.setData(data);
        }
        try {
            service.send(message);
        } catch (RemoteException e) {
            AppLog.logError("ControlMessageSender", e.getMessage());
        }
    }

    public void sendCommand(int id, Bundle data) {
        send(id, data);
    }

    public void subscribe() {
        send(ControlMessageHandler.SUBSCRIBE, null);
    }

    public void unsubscribe() {
        send(ControlMessageHandler.UNSUBSCRIBE, null);
    }
}
