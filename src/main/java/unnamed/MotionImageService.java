package unnamed;

import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;

public class MotionImageService {

    private final ServiceWrapper service;

    public MotionImageService(Device device) {
        this.service = new ServiceWrapper(findService(device));
    }

    /**
     * Type URN first, then service id. The result is null when neither is exposed.
     */
    private Service findService(Device device) {
        Service service = device.getService("urn:schemas-upnp-org:service:DigitalSecurityCameraMotionImage:1");
        if (service == null) {
            service = device.getService("urn:upnp-org:serviceId:DigitalSecurityCameraMotionImage");
        }
        return service;
    }

    /**
     * No arguments are set for this action.
     */
    public UpnpActionRequest getDefaultVideoUrl() {
        return service.createAction("GetDefaultVideoURL");
    }

}
