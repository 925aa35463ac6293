/*
 * Builds UPnP AVTransport action requests for one device. The constructor looks up the service
 * once and wraps it. Each method then names an action, fills its arguments and returns the request
 * unsent, so the caller decides when to build and post it. Every request here targets AVTransport
 * instance 0.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;

public class AvTransportService {

    private final ServiceWrapper service;

    public AvTransportService(Device device) {
        service = new ServiceWrapper(findService(device));
    }

    /**
     * Looks up the service by its type first and falls back to its service ID. If the device has
     * neither, null is returned and the wrapper is still created around it.
     */
    private Service findService(Device device) {
        Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
        if (service == null) {
            service = device.getService("urn:upnp-org:serviceId:AVTransport");
        }
        return service;
    }

    public UpnpActionRequest play() {
        UpnpActionRequest action = service.createAction("Play");
        action.setArgument("InstanceID", "0");
        // Speed "1" asks the renderer for normal-rate playback.
        action.setArgument("Speed", "1");
        return action;
    }

    public UpnpActionRequest seek(int pos) {
        UpnpActionRequest action = service.createAction("Seek");
        action.setArgument("InstanceID", "0");
        // REL_TIME makes Target a time position within the current track, formatted from pos by
        // StringCodec.formatTime.
        action.setArgument("Unit", "REL_TIME");
        action.setArgument("Target", StringCodec.formatTime(pos));
        return action;
    }

    public UpnpActionRequest setTransportUri(String url, String metaData) {
        // The renderer is given the media URL and its metadata together in one action, and both
        // are passed through exactly as received.
        UpnpActionRequest action = service.createAction("SetAVTransportURI");
        action.setArgument("InstanceID", "0");
        action.setArgument("CurrentURI", url);
        action.setArgument("CurrentURIMetaData", metaData);
        return action;
    }

    public UpnpActionRequest pause() {
        UpnpActionRequest action = service.createAction("Pause");
        action.setArgument("InstanceID", "0");
        return action;
    }

    /**
     * Stop, Pause and the Get* queries take only the instance ID, so each differs from the others
     * only in the action name.
     */
    public UpnpActionRequest stop() {
        UpnpActionRequest action = service.createAction("Stop");
        action.setArgument("InstanceID", "0");
        return action;
    }

    public UpnpActionRequest getTransportInfo() {
        UpnpActionRequest action = service.createAction("GetTransportInfo");
        action.setArgument("InstanceID", "0");
        return action;
    }

    public UpnpActionRequest getMediaInfo() {
        UpnpActionRequest action = service.createAction("GetMediaInfo");
        action.setArgument("InstanceID", "0");
        return action;
    }

    public UpnpActionRequest getPositionInfo() {
        UpnpActionRequest action = service.createAction("GetPositionInfo");
        action.setArgument("InstanceID", "0");
        return action;
    }

    public UpnpActionRequest getCurrentTransportActions() {
        UpnpActionRequest action = service.createAction("GetCurrentTransportActions");
        action.setArgument("InstanceID", "0");
        return action;
    }
}
