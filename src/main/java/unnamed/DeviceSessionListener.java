/*
 * Receives DeviceSession's three events: cleared connection, replaced device list, new connection.
 */
package unnamed;

import java.util.List;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public interface DeviceSessionListener {
    void onCleared();

    void onDevicesChanged(List<ParcelableNetworkDevice> devices);

    void onConnectionChanged(DeviceConnection connection);
}
