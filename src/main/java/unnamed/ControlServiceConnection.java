/*
 * Binds a client to ControlService and routes its listeners through a ControlServiceSession. bind
 * saves the callback and marks the connection bound. Once the platform connects, the session gets
 * the binder before onConnected fires. addListener and removeListener pass clients to the session
 * as send and cancel requests. unbind acts only while bound and disconnects the session before
 * unbinding.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import tv.elvelin.services.ControlService;

public class ControlServiceConnection implements ServiceConnection {
    private final ControlServiceSession controller;
    private ServiceConnectionCallback callback;
    private boolean bound;

    public ControlServiceConnection() {
        controller = new ControlServiceSession();
    }

    public void unbind(Context context) {
        if (bound) {
            controller.disconnect();
            context.unbindService(this);
            bound = false;
        }
    }

    public void bind(Context context, ServiceConnectionCallback callback) {
        this.callback = callback;
        Intent service = new Intent(context, ControlService.class);
        context.bindService(service, this, Context.BIND_IMPORTANT);
        bound = true;
    }

    public void addListener(ServiceMessengerClient client) {
        controller.sendRequest(client);
    }

    public void removeListener(ServiceMessengerClient client) {
        controller.cancelRequest(client);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        controller.connect(service);
        if (callback != null)
            callback.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (callback != null)
            callback.onDisconnected();
        // A disconnect that comes after unbind drops the callback; while still bound it is kept,
        // so a later reconnect can report onConnected again.
        if (!bound)
            callback = null;
        controller.reset();
    }
}
