/*
 * Builds RenderingControl volume requests for instance 0 on the Master channel, after finding the
 * service by type or else by service ID. The requests are returned unsent.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;

public class RenderingControlService {

    private final ServiceWrapper service;

    public RenderingControlService(Device device) {
        this.service = new ServiceWrapper(findService(device));
    }

    private Service findService(Device device) {
        Service service = device.getService("urn:schemas-upnp-org:service:RenderingControl:1");
        if (service == null) {
            service = device.getService("urn:upnp-org:serviceId:RenderingControl");
        }
        return service;
    }

    public UpnpActionRequest getVolume() {
        UpnpActionRequest request = service.createAction("GetVolume");
        request.setArgument("InstanceID", "0");
        request.setArgument("Channel", "Master");
        return request;
    }

    public UpnpActionRequest setVolume(int volume) {
        UpnpActionRequest request = service.createAction("SetVolume");
        request.setArgument("InstanceID", "0");
        request.setArgument("Channel", "Master");
        // The volume is sent as a decimal string without clamping, so 150 goes out as "150".
        request.setArgument("DesiredVolume", Integer.toString(volume));
        return request;
    }
}
