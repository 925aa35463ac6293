/*
 * Calls startServer on the given MediaServerDevice for each "tv.elvelin.DLNA_SERVER_STATE"
 * broadcast, ignoring its extras. register and unregister remember the context used, so the
 * receiver is registered at most once and unregistered from that same context.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.MediaServerDevice;

public class DLNAServerStateReceiver extends BroadcastReceiver {

    private final MediaServerDevice stateListener;
    private Context registeredContext;

    public DLNAServerStateReceiver(final MediaServerDevice stateListener) {
        this.stateListener = stateListener;
    }

    public void unregister() {
        if (registeredContext != null) {
            registeredContext.unregisterReceiver(this);
            registeredContext = null;
        }
    }

    public void register(final Context context) {
        // A second register is ignored until unregister runs, even when a different context is
        // passed.
        if (registeredContext != null) {
            return;
        }
        registeredContext = context;
        IntentFilter intentFilter = new IntentFilter("tv.elvelin.DLNA_SERVER_STATE");
        registeredContext.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        stateListener.startServer();
    }
}
