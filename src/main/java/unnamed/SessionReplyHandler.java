/*
 * Turns service replies into SessionListener calls: -103 goes to onShutdown, -102 to onPlaying,
 * -101 to onReady, and -100 to onEvent with the bundle decoded as a BundleCommand. Other codes go
 * to the base Handler. Messages that arrive while no listener is set are dropped, not queued.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SessionReplyHandler extends Handler
{

    private final Object lock;
    private SessionListener listener;

    public SessionReplyHandler()
    {
        lock = new Object();
    }

    /**
     * Each notifier checks the listener at call time, so after setListener(null) later messages
     * are ignored.
     */
    private void dispatchBundle(Bundle bundle)
    {
        if(listener != null)
            listener.onEvent(BundleCommand.fromBundle(bundle));
    }

    private void notifyPlaying()
    {
        if(listener != null)
            listener.onPlaying();
    }

    private void notifyReady()
    {
        if(listener != null)
            listener.onReady();
    }

    private void notifyShutdown()
    {
        if(listener != null)
            listener.onShutdown();
    }

    public void setListener(SessionListener s)
    {
        synchronized (lock)
        {
            listener = s;
        }
    }

    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            super.handleMessage(msg);
            break;

        case -103: 
            notifyShutdown();
            break;

        case -102: 
            notifyPlaying();
            break;

        case -101: 
            notifyReady();
            break;

        case -100: 
            dispatchBundle(msg.getData());
            break;
        }
    }
}
