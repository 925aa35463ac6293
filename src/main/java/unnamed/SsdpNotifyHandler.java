package unnamed;

import ru.elrivik.upnpstack.upnp.ssdp.SSDPPacket;

/**
 * Receives the SSDP NOTIFY packets (alive and byebye) a control point hears.
 */
public interface SsdpNotifyHandler {

    void onNotify(SSDPPacket packet);
}
