/*
 * Connects a client to TorrentService and exposes the ServiceMessenger used to talk to it. bind
 * starts the service, binds to it and marks the connection bound. When the platform connects, the
 * messenger gets the binder before the callback hears onConnected. unbind acts only while bound;
 * it unsubscribes and unbinds but does not stop the service. A platform disconnect notifies the
 * callback before disconnecting the messenger.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.elvelin.services.TorrentService;

public class TorrentServiceConnection implements ServiceConnection {
    private final ServiceMessenger torrentManager;
    private ServiceConnectionCallback callback;
    private boolean bound;

    public TorrentServiceConnection() {
        torrentManager = new ServiceMessenger();
    }

    public ServiceMessenger getTorrentManager() {
        return torrentManager;
    }

    public void unbind(Context context) {
        if (bound) {
            torrentManager.unsubscribe();
            context.unbindService(this);
            bound = false;
        }
    }

    public void bind(Context context, ServiceConnectionCallback callback) {
        this.callback = callback;
        // Started, not only bound, so the engine session outlives the unbind in the activity's
        // onPause (for example while the player shows the stream).
        context.startService(new Intent(context, TorrentService.class));
        context.bindService(new Intent(context, TorrentService.class), this, Context.BIND_IMPORTANT);
        bound = true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        torrentManager.connect(service);
        if (callback != null)
            callback.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (callback != null)
            callback.onDisconnected();
        // After unbind the callback is dropped; while still bound it is kept so a later reconnect
        // can report onConnected.
        if (!bound)
            callback = null;
        torrentManager.disconnect();
    }
}
