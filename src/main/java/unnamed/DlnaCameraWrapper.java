/*
 * Two-kind wrapper: a UPnP Device counts as DLNA, anything else as an IP camera, and the object is
 * converted to a ParcelableNetworkDevice on request.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class DlnaCameraWrapper {

    private final DeviceType type;
    private final Object device;

    DlnaCameraWrapper(Object device) {
        this.device = device;
        this.type = detectType(device);
    }

    /**
     * Null and every non-Device object are labelled IP_CAMERA.
     */
    private DeviceType detectType(Object device) {
        return (device instanceof Device) ? DeviceType.DLNA : DeviceType.IP_CAMERA;
    }

    public Object getDevice() {
        return device;
    }

    /**
     * The default branch casts to IPCamera, so a non-null object of another class fails here with
     * ClassCastException rather than at construction.
     */
    public ParcelableNetworkDevice toNetworkDevice() {
        ParcelableNetworkDevice networkDevice;
        switch (type) {
            case DLNA:
                networkDevice = new ParcelableNetworkDevice((Device) device);
                break;
            default:
                networkDevice = new ParcelableNetworkDevice((IPCamera) device);
                break;
        }
        return networkDevice;
    }
}
