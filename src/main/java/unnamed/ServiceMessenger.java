/*
 * Client side of the service messaging. connect wraps the service binder and at once subscribes
 * its own Messenger, so replies land in SessionReplyHandler. setListener and sendRequest throw
 * IllegalStateException until connect has run. After disconnect the next request throws again
 * until connect is called, and unsubscribe does nothing without a sender.
 */
package unnamed;

import android.os.IBinder;
import android.os.Messenger;

public class ServiceMessenger
{

    private final SessionReplyHandler handler;
    private final Messenger messenger;
    private MessageSender sender;

    public ServiceMessenger()
    {
        handler = new SessionReplyHandler();
        messenger = new Messenger(handler);
    }

    public void connect(IBinder binder)
    {
        sender = new MessageSender(binder);
        sender.sendSubscribe(messenger);
    }

    public void setListener(SessionListener listener)
    {
        if(sender == null)
        {
            throw new IllegalStateException("Service messaging session is not established");
        } else
        {
            handler.setListener(listener);
            return;
        }
    }


    public void sendRequest(BundleCommand command, boolean needResponse)
    {
        if(sender == null)
        {
            throw new IllegalStateException("Service messaging session is not established");
        } else
        {
            // When needResponse is false no replyTo is attached, so handleRequest receives null as
            // its regulator.
            sender.sendCommand(needResponse ? messenger : null, -100, command.toBundle());
            return;
        }
    }


    public void disconnect()
    {
        // No unsubscribe is sent here; call unsubscribe first if the service should stop
        // broadcasting to this Messenger.
        handler.setListener(null);
        sender = null;
    }

    public void unsubscribe()
    {
        if(sender != null)
            sender.sendUnsubscribe(messenger);
    }

    public void clearListener()
    {
        handler.setListener(null);
    }
}
