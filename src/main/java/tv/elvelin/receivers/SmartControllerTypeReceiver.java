/*
 * Signals a change of the smart controller across the app. sendChangeBroadcast sends
 * "tv.elvelin.smartControllerChanged", and each receiver registered through registerDevice then
 * passes its stored device to onDeviceRemoved. Registration goes through the application object,
 * so it is not tied to any activity.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

import unnamed.DeviceRemovedListener;
import unnamed.AppLog;

public class SmartControllerTypeReceiver extends BroadcastReceiver {

    private final DeviceRemovedListener listener;
    private ParcelableNetworkDevice device;

    public SmartControllerTypeReceiver(final DeviceRemovedListener listener) {
        this.listener = listener;
    }

    public static void sendChangeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("tv.elvelin.smartControllerChanged");
        context.sendBroadcast(intent);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * logged here instead.
     */
    public void unregister() {
        try {
            ElveLinApplication.getInstance().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            AppLog.writeToFile("Smart Controller receiver", "No receiver registered!");
        }
    }

    /**
     * Stores the device that the next change broadcast will report as removed.
     */
    public void registerDevice(final ParcelableNetworkDevice device) {
        this.device = device;
        IntentFilter filter = new IntentFilter("tv.elvelin.smartControllerChanged");
        ElveLinApplication.getInstance().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        listener.onDeviceRemoved(device);
    }
}
