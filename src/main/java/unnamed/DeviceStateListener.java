/*
 * Callbacks for AVTransport devices that appear, or that go away by uid.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

public interface DeviceStateListener {

    void onDeviceRemoved(String uid);

    void onDeviceAdded(Device device);
}
