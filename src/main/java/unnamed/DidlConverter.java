/*
 * Converts between media file records and DIDL-style XML nodes of a UPnP content listing. toNode
 * builds an item or container element with id, parent, escaped title, class, optional album art
 * and one res child per resource. toMediaFile reads the same fields back, mapping the class string
 * to a media type and collecting the res children.
 */
package unnamed;

import ru.elrivik.upnpstack.xml.Node;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

public class DidlConverter {

  /**
   * Matches by prefix, so a class such as object.item.audioItem.musicTrack counts as audio;
   * anything neither audio nor image, containers included, becomes VIDEO.
   */
  private MediaType toKind(String upnpClass) {
    return (upnpClass.startsWith("object.item.audioItem") ? MediaType.AUDIO : (
        upnpClass.startsWith("object.item.imageItem") ? MediaType.IMAGE : MediaType.VIDEO));
  }

  private String toUpnpClass(MediaFile file) {
    MediaInfo info = file.getInfo();
    switch (info.getType()) {
      case VIDEO:
        return "object.item.videoItem";
      case IMAGE:
        return "object.item.imageItem";
      case AUDIO:
        return "object.item.audioItem";
    }
    // Reached for any type without a case above, such as UNKNOWN, which toNode also writes as a
    // container element.
    return "object.container";
  }

  private MediaResource parseResource(Node resource) {
    MediaResource result = new MediaResource(resource.getAttributeValue("protocolInfo"),
        resource.getAttributeValue("duration"));
    result.setUrl(resource.getValue());
    return result;
  }

  public Node toNode(MediaFile file) {
    MediaInfo info = file.getInfo();

    Node item = new Node(info.getType() == MediaType.UNKNOWN ? "container" : "item");
    item.setAttribute("id", info.getGuid());
    item.setAttribute("parentID", info.getParentId());
    item.setAttribute("restricted", 1);

    Node dctitle = new Node("dc", "title");
    String title = TextEscaper.escape(info.getTitle());
    // Dashes replace slashes after escaping, so a title A/B is written as A-B.
    dctitle.setValue(title.replace('/', '-'));
    item.addNode(dctitle);

    Node upnpClass = new Node("upnp", "class");
    upnpClass.setValue(toUpnpClass(file));
    item.addNode(upnpClass);

    if (info.getImageUrl() != null && !"".equals(info.getImageUrl())) {
      Node embededImageNode = new Node("upnp", "albumArtURI");
      embededImageNode.setValue(info.getImageUrl());
      item.addNode(embededImageNode);
    }

    // The duration attribute takes the resource's media name and protocolInfo takes its media key.
    for (MediaResource resource : file.getResources().getAll()) {
      Node res = new Node("res");
      res.setAttribute("duration", resource.getMediaName());
      res.setAttribute("protocolInfo", resource.getMediaKey());
      res.setValue(resource.getUrl());
      item.addNode(res);
    }

    return item;
  }

  public MediaFile toMediaFile(Node node) {
    MediaFile file = new MediaFile();

    MediaInfo info = new MediaInfo();
    file.setInfo(info);

    // A null node yields a file with an empty info and no resources rather than null.
    if (node != null) {
      info.setGuid(node.getAttributeValue("id"));
      info.setParentId(node.getAttributeValue("parentID"));
      info.setTitle(node.getNodeValue("dc:title"));
      info.setImageUrl(node.getNodeValue("upnp:albumArtURI"));
      info.setType(toKind(node.getNodeValue("upnp:class")));

      for (int i = 0; i < node.getNNodes(); i++) {
        Node childNode = node.getNode(i);
        if ("res".equals(childNode.getName())) {
          file.addResource(parseResource(childNode));
        }
      }
    }

    return file;
  }
}
