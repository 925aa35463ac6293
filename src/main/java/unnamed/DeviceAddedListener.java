/*
 * Callback taking a ParcelableNetworkDevice, declared for device-added events.
 */
package unnamed;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public interface DeviceAddedListener {

    public void onDeviceAdded(final ParcelableNetworkDevice device);
}
