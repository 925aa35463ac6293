package tv.elvelin.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import unnamed.MediaServerDevice;
import unnamed.RendererDevice;

/** The app's ControlService as the launcher starts it, on a Wi-Fi network, bound for the app's screens. */
public final class ServiceRun {

    private ServiceRun() {
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Creates and starts the service, then tells it that Wi-Fi is up (as the sticky broadcast would). */
    public static ServiceController<ControlService> start(Intent startIntent) throws Exception {
        if (System.getProperty("upnp.ssdp.port") == null) {
            System.setProperty("upnp.ssdp.port", Integer.toString(freePort()));
        }
        Application app = RuntimeEnvironment.getApplication();
        // Every phone has one; the app's UPnP UDNs are made from it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7d1c0ffee12345");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ServiceController<ControlService> service = Robolectric.buildService(ControlService.class, startIntent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ControlService.class),
                service.get().onBind(null));
        service.startCommand(0, 1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Destroys the service and waits until it has stopped the phone's server and renderer. */
    public static void stop(ServiceController<ControlService> service) throws Exception {
        if (service != null) {
            service.destroy();
        }
        await("servers stopped", () -> !MediaServerDevice.getInstance().isRunning() && !RendererDevice.getInstance().isRunning());
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
