/*
 * Callbacks for cameras found, with motion-image support, or removed by uid.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

public interface DeviceSearchListener {

    void onCameraRemoved(String uid);

    void onCameraFound(Device device, boolean hasMotionImage);
}
