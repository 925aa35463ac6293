/*
 * Wraps a service IBinder in a Messenger and sends three kinds of message, each carrying the
 * caller's reply Messenger: commands with a what and a data bundle, subscribe (-10000) and
 * unsubscribe (-10001). These codes match the cases on which ServiceMessageHandler registers and
 * unregisters. A RemoteException is logged and swallowed, so callers get no sign that a send
 * failed.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class MessageSender
{
    private final Messenger messenger;

    public MessageSender(IBinder binder)
    {
        messenger = new Messenger(binder);
    }

    public void sendCommand(Messenger reply, int what, Bundle data)
    {
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        msg.replyTo = reply;
        send(msg);
    }

    private void send(Message msg)
    {
        try
        {
            messenger.send(msg);
        }
        catch(RemoteException exception)
        {
            AppLog.logError("MessageSender", exception.getMessage());
        }
    }

    public void sendSubscribe(Messenger reply)
    {
        Message msg = Message.obtain(null, -10000);
        msg.replyTo = reply;
        send(msg);
    }

    public void sendUnsubscribe(Messenger replyTo)
    {
        Message msg = Message.obtain(null, -10001);
        msg.replyTo = replyTo;
        send(msg);
    }
}
