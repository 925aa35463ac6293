package unnamed;

import ru.elrivik.upnpstack.upnp.ssdp.SSDPPacket;

/**
 * Receives the unicast answers to a control point's M-SEARCH.
 */
public interface SsdpSearchResponseHandler {

    void onSearchResponse(SSDPPacket packet);
}
