/*
 * Turns one UPnP content-directory item node into a MediaFile. The id, parent id, title and
 * album-art URL go into a MediaInfo, the upnp:class picks the media type, and every child named
 * res becomes a MediaResource holding its protocol info, normalized duration and URL.
 */
package unnamed;

import ru.elrivik.upnpstack.xml.Node;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

public final class UpnpMediaParser {
    private static MediaType classifyUpnpClass(String upnpClass) {
        MediaType type;
        // Prefix tests also match subclasses, so "object.item.videoItem.movie" is VIDEO. Anything
        // else, such as a container class, is UNKNOWN.
        if (upnpClass.startsWith("object.item.videoItem")) {
            type = MediaType.VIDEO;
        } else if (upnpClass.startsWith("object.item.imageItem")) {
            type = MediaType.IMAGE;
        } else if (upnpClass.startsWith("object.item.audioItem")) {
            type = MediaType.AUDIO;
        } else {
            type = MediaType.UNKNOWN;
        }
        return type;
    }

    public static MediaFile parseItem(Node item) {
        final int nodesCount = item.getNNodes();

        MediaFile file = new MediaFile();
        MediaInfo info = new MediaInfo();
        info.setGuid(item.getAttributeValue("id"));
        info.setParentId(item.getAttributeValue("parentID"));
        info.setTitle(item.getNodeValue("dc:title"));
        info.setImageUrl(item.getNodeValue("upnp:albumArtURI"));
        // Every parsed item gets flagOne true and flagTwo false.
        info.setFlagOne(true);
        info.setFlagTwo(false);
        // info is attached before its type is set, but the file holds the same object, so the
        // later setType still shows on the file.
        file.setInfo(info);
        info.setType(classifyUpnpClass(item.getNodeValue("upnp:class")));

        // Resources are added in document order. An item with no res children yields a file with
        // no resources.
        for (int c = 0; c < nodesCount; c++) {
            final Node node = item.getNode(c);
            if ("res".equals(node.getName())) {
                MediaResource resource = new MediaResource(node.getAttributeValue("protocolInfo"),
                                                           parseDuration(node.getAttributeValue("duration")));
                resource.setUrl(node.getValue());
                file.addResource(resource);
            }
        }

        return file;
    }

    private static String parseDuration(String value) {
        return StringCodec.normalizeTime(value);
    }
}
