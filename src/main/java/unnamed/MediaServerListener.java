/*
 * Callbacks for media servers that appear, or that leave by uid.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

public interface MediaServerListener {

    void onServerRemoved(String uid);

    void onServerAdded(Device device);
}
