/*
 * Callback taking a ParcelableNetworkDevice, declared for device-removed events.
 */
package unnamed;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public interface DeviceRemovedListener {
    public void onDeviceRemoved(final ParcelableNetworkDevice device);
}
