/*
 * Builds ContentDirectory Browse requests that list the direct children of one object a page at a
 * time. The service is found by type or else by service ID.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;

public class ContentDirectoryService {

    private final ServiceWrapper service;

    public ContentDirectoryService(Device device) {
        this.service = new ServiceWrapper(findService(device));
    }

    private Service findService(Device device) {
        Service service = device.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
        if (service == null) {
            service = device.getService("urn:upnp-org:serviceId:ContentDirectory");
        }
        return service;
    }

    public UpnpActionRequest browse(String objectId, int startIndex) {
        UpnpActionRequest action = service.createAction("Browse");
        action.setArgument("ObjectID", objectId);
        action.setArgument("BrowseFlag", "BrowseDirectChildren");
        action.setArgument("Filter", "*");
        action.setArgument("StartingIndex", Integer.toString(startIndex));
        // Pages are fixed at ten items, so a caller walks a container by passing startIndex 0,
        // then 10, then 20.
        action.setArgument("RequestedCount", "10");
        // An empty SortCriteria asks for no particular ordering.
        action.setArgument("SortCriteria", "");
        return action;
    }
}
