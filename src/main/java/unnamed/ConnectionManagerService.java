/*
 * Wraps a device's ConnectionManager service, found by service type or else by service ID, and
 * builds the argument-free GetProtocolInfo request, returned unsent.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;

public class ConnectionManagerService {

    private final ServiceWrapper service;

    public ConnectionManagerService(Device device) {
        service = new ServiceWrapper(findService(device));
    }

    private Service findService(Device device) {
        Service service = device.getService("urn:schemas-upnp-org:service:ConnectionManager:1");
        if (service == null) {
            service = device.getService("urn:upnp-org:serviceId:ConnectionManager");
        }
        return service;
    }

    public UpnpActionRequest getProtocolInfo() {
        return service.createAction("GetProtocolInfo");
    }

}
