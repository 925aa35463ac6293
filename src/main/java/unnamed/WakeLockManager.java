/*
 * Process-wide holder of the app's power and network locks: a partial, a screen-dim and a full
 * wake lock, plus a Wi-Fi lock and a multicast lock. Every lock is made non-reference-counted, so
 * one release undoes any number of acquires. acquireWakeLock picks one wake lock from the power
 * mode in PowerPreferences. releaseWakeLock and releaseAllLocks free whatever is held.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public final class WakeLockManager {

    /**
     * Guards creation of the single instance, so concurrent first calls build only one manager.
     */
    private static final Object LOCK = new Object();

    private static WakeLockManager instance;

    private final PowerManager.WakeLock partialWakeLock;
    private final PowerManager.WakeLock dimWakeLock;
    private final PowerManager.WakeLock fullWakeLock;
    private final WifiManager.WifiLock wifiLock;
    private final WifiManager.MulticastLock multicastLock;
    private final PowerPreferences settings;

    private WakeLockManager(Context context) {
        this.settings = PrefsRegistry.getInstance(context).get(PowerPreferences.class);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        partialWakeLock = createWakeLock(pm, PowerManager.PARTIAL_WAKE_LOCK, "ElveLinPartialWakeLock");
        dimWakeLock = createWakeLock(pm, PowerManager.SCREEN_DIM_WAKE_LOCK, "ElveLinDimWakeLock");
        fullWakeLock = createWakeLock(pm, PowerManager.FULL_WAKE_LOCK, "ElveLinFullWakeLock");
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "ElveLinWifiLock");
        // Without reference counting, a single release drops the lock however often it was
        // acquired.
        wifiLock.setReferenceCounted(false);
        multicastLock = wm.createMulticastLock("multicast");
        multicastLock.setReferenceCounted(false);
    }

    private PowerManager.WakeLock createWakeLock(PowerManager pm, int flags, String tag) {
        PowerManager.WakeLock wakeLock = pm.newWakeLock(flags, tag);
        // Turns off reference counting for each wake lock, in the same way as for the Wi-Fi and
        // multicast locks.
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    public static WakeLockManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                // The application context is used, so the instance does not hold on to an activity
                // or service.
                instance = new WakeLockManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void acquireMulticastLock() {
        multicastLock.acquire();
    }

    public void releaseMulticastLock() {
        // The isHeld check skips the release when the lock is not held; the same check guards
        // every release method here.
        if (multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    public void acquireWifiLock() {
        wifiLock.acquire();
    }

    public void releaseWifiLock() {
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public void acquireWakeLock() {
        // the configured power mode picks which wake lock is held
        switch (settings.getPowerMode()) {
            // Mode 0 keeps the screen fully on, mode 2 keeps only the CPU running, and any other
            // value keeps the screen dim.
            case 0:
                fullWakeLock.acquire();
                break;

            case 2:
                partialWakeLock.acquire();
                break;

            default:
                dimWakeLock.acquire();
                break;
        }
    }

    public void releaseWakeLock() {
        // All three are checked, so a change of power mode between acquire and release still frees
        // the lock taken earlier.
        if (partialWakeLock.isHeld()) {
            partialWakeLock.release();
        }
        if (dimWakeLock.isHeld()) {
            dimWakeLock.release();
        }
        if (fullWakeLock.isHeld()) {
            fullWakeLock.release();
        }
    }

    public void releaseAllLocks() {
        // Frees the wake locks first, then the Wi-Fi lock, then the multicast lock.
        releaseWakeLock();
        releaseWifiLock();
        releaseMulticastLock();
    }

}
