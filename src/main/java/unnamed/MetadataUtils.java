package unnamed;

import ru.elrivik.upnpstack.upnp.UPnP;
import ru.elrivik.upnpstack.xml.Node;

public final class MetadataUtils {

    public static Node createDidlRoot() {
        final Node didlLite = new Node("DIDL-Lite");
        didlLite.addAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        didlLite.addAttribute("xmlns:upnp", "urn:schemas-upnp-org:metadata-1-0/upnp/");
        didlLite.addAttribute("xmlns", "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/");
        return didlLite;
    }

    /**
     * A raw '&' (one that starts no entity) is escaped before parsing, so both raw and escaped
     * ampersands are read. Null is returned on any failure, including null input.
     */
    public static Node parseMetadata(String currentTrackMetadata) {
        try {
            final String filteredMetadata = currentTrackMetadata.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
            return UPnP.getXMLParser().parse(filteredMetadata);
        } catch (Exception e) {
            AppLog.writeToFile("MetadataUtils", e.getMessage());
        }
        return null;
    }

    public static Node wrapInDidl(Node item) {
        final Node didlRoot = createDidlRoot();
        didlRoot.addNode(item);
        return didlRoot;
    }

    public static Node findItemNode(final Node didl) {
        // Accepts either an item node itself or a node whose child is the item.
        return !didl.isName("item") ? didl.getNode("item") : didl;
    }
}
