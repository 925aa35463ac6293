/*
 * Callbacks from a device list: a device chosen together with its connection state, a connection
 * starting, and a disconnect.
 */
package unnamed;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public interface DeviceListCallbacks {
    void onDeviceSelected(ParcelableNetworkDevice device, boolean connected);

    void onConnecting();

    void onDisconnected();
}
