/*
 * Runs as a foreground Android service that owns a UPnP control point, a chain of message handlers
 * exposed to clients through a Messenger binder, and a player session manager. onCreate builds
 * these in a fixed order: the multicast lock first, then the UPnP searcher and discovery, then the
 * messaging chain that needs the discovery, then the session manager that needs the messenger, and
 * only then the network receiver. Each network change stops the control point. It then starts it
 * again or runs the stop tasks on background threads. onDestroy tears all of this down in
 * releaseResources.
 */
package tv.elvelin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import java.util.Set;

import ru.elrivik.upnpstack.upnp.ControlPoint;

import tv.elvelin.receivers.NetworkStateReceiver;
import tv.elvelin.receivers.NetworkStateReceiver.Connection;

import unnamed.NetworkStateListener;
import unnamed.ControlServiceStarter;
import unnamed.RendererHolder;
import unnamed.ServicesStarter;
import unnamed.PlayerStopTask;
import unnamed.ServiceStopper;
import unnamed.MessengerBroadcaster;
import unnamed.ControlMessageHandler;
import unnamed.BundleMessageSender;
import unnamed.PlayerSessionManager;
import unnamed.UpnpDeviceSearcher;
import unnamed.ActionRouter;
import unnamed.DeviceDiscovery;
import unnamed.NotificationFactory;
import unnamed.StatisticsTaskExecutor;
import unnamed.WakeLockManager;

public class ControlService extends Service implements NetworkStateListener {
    /**
     * Created with the service instance, registered in onCreate with this service as listener, and
     * unregistered in releaseResources.
     */
    private final NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
    private Messenger messenger;
    private ControlMessageHandler controlHandler;
    private PlayerSessionManager broadcastBridge;
    private WakeLockManager appComponent;
    private UpnpDeviceSearcher upnpControlPoint;
    private MessengerBroadcaster sessionStore;
    private BundleMessageSender playerController;
    private DeviceDiscovery deviceDiscovery;


    @Override
    public IBinder onBind(Intent intent) {
        // messenger is only set in createMessaging, so binding relies on onCreate having run
        // first, which Android does before any onBind.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = WakeLockManager.getInstance(this);
        appComponent.acquireMulticastLock();
        // Must precede createMessaging, because the ActionRouter built there takes
        // deviceDiscovery.
        initUpnp();
        createMessaging();
        // Must follow createMessaging, because start receives the messenger built there.
        initBroadcastBridge();
        // Registered after the control point exists, since onConnectionsChanged calls
        // upnpControlPoint.stop() straight away.
        networkStateReceiver.register(this, this);
        startForeground(200, new NotificationFactory().build(this));
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    private void initUpnp() {
        upnpControlPoint = new UpnpDeviceSearcher(new ControlPoint());
        deviceDiscovery = new DeviceDiscovery(upnpControlPoint);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStartIntent(intent);
        // START_STICKY lets the system recreate the service after it is killed, and the restart
        // may pass a null intent on to handleStartIntent.
        return START_STICKY;
    }

    private void handleStartIntent(Intent intent) {
        // The started broadcast goes out only when the session manager reports false for this
        // intent.
        if (!broadcastBridge.handleIntent(intent)) {
            broadcastServiceStarted();
        }
    }

    /**
     * Each call starts a new thread; the flag is false on network loss and true on destroy.
     */
    private void runNetworkTask(boolean disconnect) {
        new Thread(new PlayerStopTask(this, disconnect)).start();
    }

    private void createMessaging() {
        // The same MessengerBroadcaster instance is handed to both the BundleMessageSender and the
        // ControlMessageHandler, so both share it.
        sessionStore = new MessengerBroadcaster();
        playerController = new BundleMessageSender(sessionStore);
        ActionRouter actionRouter = new ActionRouter(playerController, deviceDiscovery);
        controlHandler = new ControlMessageHandler(sessionStore, actionRouter);
        messenger = new Messenger(controlHandler);
    }


    private void initBroadcastBridge() {
        broadcastBridge = new PlayerSessionManager();
        broadcastBridge.start(getApplicationContext(), messenger);
    }


    @Override
    public void onConnectionsChanged(Set<NetworkStateReceiver.Connection> connections) {
        // The control point is stopped on every change, so the NETWORK branch always restarts it
        // from a stopped state.
        upnpControlPoint.stop();
        // Only the NETWORK connection restarts discovery; any other set, including an empty one,
        // goes to the stop branch.
        if (connections.contains(NetworkStateReceiver.Connection.NETWORK)) {
            startDeviceSearch();
            startPlayerDiscovery();
            upnpControlPoint.start();
        } else {
            runNetworkTask(false);
            startSessionSync();
        }

    }

    private void startDeviceSearch() {
        new Thread(new ControlServiceStarter(this)).start();
    }

    private void startPlayerDiscovery() {
        new Thread(new ServicesStarter(this)).start();
    }

    private void startSessionSync() {
        new Thread(new ServiceStopper(this)).start();
    }


    private void broadcastServiceStarted() {
        Intent broadcastIntent = new Intent();
        // setPackage limits delivery to receivers inside this app.
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.setAction("tv.elvelin.controlServiceStarted");
        sendBroadcast(broadcastIntent);
    }

    /**
     * Foreground and the session manager go first, then the receiver is unregistered, then the
     * same stop tasks as on network loss run, here with disconnect true.
     */
    private void releaseResources() {
        stopForeground(true);
        broadcastBridge.shutdown();
        networkStateReceiver.unregister();
        runNetworkTask(true);
        startSessionSync();
        RendererHolder.release();
        upnpControlPoint.stop();
        controlHandler.release();
        appComponent.releaseAllLocks();
        // Shuts down the shared StatisticsTaskExecutor singleton, not an instance owned by this
        // service.
        StatisticsTaskExecutor.getInstance().shutdown();
    }


}
