/*
 * Binds to the external engine service named in the intent and talks to it through Messengers.
 * Once connected, the client sends code 1 carrying its reply Messenger, then code 3. unbindEngine
 * sends code 2 with the same reply Messenger before unbinding. setReplyHandler must be called
 * before the connection completes, because onServiceConnected builds the reply Messenger from that
 * handler.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class AceEngineServiceClient
    implements ServiceConnection
{

    private final Context context;
    private Handler replyHandler;
    private Messenger replyMessenger;
    private Messenger serviceMessenger;
    /**
     * Holds the result of bindService and is cleared on disconnect or unbind; it guards against
     * binding or unbinding twice.
     */
    private boolean bound;

    public AceEngineServiceClient(Context context)
    {
        bound = false;
        this.context = context;
    }

    public void bindEngine()
    {
        if(!bound)
        {
            Intent intent = new Intent();
            intent.setClassName("org.acestream.engine", "org.acestream.engine.service.AceStreamEngineService");
            // A false result leaves the flag false, so the next bindEngine call tries again.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if(!bound)
            {
                AppLog.writeToFile("AceStreamEngineServiceClient", "Failed to bind");
            }
        }
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        replyMessenger = new Messenger(replyHandler);
        serviceMessenger = new Messenger(ibinder);
        try
        {
        	Message message = Message.obtain(null, 1);
            message.replyTo = replyMessenger;
            serviceMessenger.send(message);
            Message message2 = Message.obtain(null, 3);
            serviceMessenger.send(message2);
        }
        catch(RemoteException e)
        {
            AppLog.writeToFile("AceStreamEngineServiceClient", e.getMessage());
        }
    }

    /**
     * Dropping the messenger makes a later unbindEngine skip code 2.
     */
    public void onServiceDisconnected(ComponentName componentname)
    {
        serviceMessenger = null;
        bound = false;
    }

    public void setReplyHandler(Handler handler)
    {
        replyHandler = handler;
    }

    public void unbindEngine()
    {
        if(bound)
        {
            // Code 2 is sent only while a connection exists; unbinding happens either way.
            if(serviceMessenger != null)
            {
                Message message = Message.obtain(null, 2);
                message.replyTo = replyMessenger;
                try
                {
                    serviceMessenger.send(message);
                }
                catch(RemoteException exception)
                {
                    AppLog.writeToFile("AceStreamEngineServiceClient", exception.getMessage());
                }
            }
            context.unbindService(this);
            bound = false;
        }
    }

    public boolean isBound()
    {
        return bound;
    }
}
