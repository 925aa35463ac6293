/*
 * Holds one UPnP service and hands out action requests bound to it, each a new object with no
 * arguments set.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Service;

public class ServiceWrapper {

    private final Service service;

    public ServiceWrapper(Service service) {
        this.service = service;
    }

    public UpnpActionRequest createAction(String name) {
        return new UpnpActionRequest(service, name);
    }
}
