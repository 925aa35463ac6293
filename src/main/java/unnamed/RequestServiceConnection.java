/*
 * Binds a client to RequestService and exposes the MessagingSession that talks to it. When the
 * platform connects, the session is started on the binder before the callback hears onConnected.
 * unbind acts only while bound and ends the session before unbinding. A platform disconnect
 * notifies the callback first, clears the session, and keeps the callback only while still bound.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.elvelin.services.RequestService;

public class RequestServiceConnection implements ServiceConnection {
    private final MessagingSession requestManager;
    private ServiceConnectionCallback callback;
    private boolean bound;

    public RequestServiceConnection() {
        requestManager = new MessagingSession();
    }

    public MessagingSession getRequestManager() {
        return requestManager;
    }

    public void unbind(Context context) {
        if (bound) {
            requestManager.endSession();
            context.unbindService(this);
            bound = false;
        }
    }

    public void bind(Context context, ServiceConnectionCallback callback) {
        this.callback = callback;
        context.bindService(new Intent(context, RequestService.class), this, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        requestManager.startSession(service);
        if (callback != null)
            callback.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (callback != null)
            callback.onDisconnected();
        if (!bound)
            callback = null;
        requestManager.clearSession();
    }
}
