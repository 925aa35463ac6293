/*
 * Bound service that relays client messages through a Messenger to a ServiceMessageHandler driving
 * an AceEngineController. The controller and the handler share one MessengerBroadcaster. The
 * engine client sends its replies to the same handler, so client requests and engine replies both
 * arrive there.
 */
package tv.elvelin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import unnamed.MessengerBroadcaster;
import unnamed.ServiceMessageHandler;
import unnamed.AceEngineController;
import unnamed.AceEngineServiceClient;

public class TorrentService extends Service {
    private MessengerBroadcaster sessionStore;
    private AceEngineController torrentManager;
    private Messenger messenger;

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sessionStore = new MessengerBroadcaster();
        AceEngineServiceClient serviceClient = new AceEngineServiceClient(getApplicationContext());
        torrentManager = new AceEngineController(this, sessionStore, serviceClient);
        ServiceMessageHandler messageHandler = new ServiceMessageHandler(sessionStore, torrentManager);
        messenger = new Messenger(messageHandler);
        // Set only after the handler exists, since the client was created before it.
        serviceClient.setReplyHandler(messageHandler);
    }


    @Override
    public void onDestroy() {
        // The controller is destroyed before the service leaves the foreground and before the
        // superclass teardown.
        torrentManager.destroy();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
