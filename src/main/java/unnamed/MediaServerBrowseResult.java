/*
 * Holds one Browse reply's item list with the paging window taken from the action, and renders
 * that window as DIDL. The window runs from startIndex up to but not including endIndex, clamped
 * to the list size, and every public query tests it first. withAction reuses the same list with
 * another action's window.
 */
package unnamed;

import java.util.List;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.xml.Node;

import tv.elvelin.connector.media.MediaFile;

public class MediaServerBrowseResult {

  private final int startIndex;
  private final int endIndex;
  private final List<MediaFile> items;
  private final String objectId;


  /**
   * Unboxes StartingIndex and RequestedCount, so both must be present, as isNoFilterRequest
   * checks. With start 10, count 20 and 25 items, endIndex is 25; with start 30, start >= end
   * leaves the window empty.
   */
  public MediaServerBrowseResult(Action action, List<MediaFile> items) {
    this.items = items;
    objectId = action.getArgumentValue("ObjectID");
    startIndex = action.getArgumentIntegerValue("StartingIndex");
    int endIndex = startIndex + action.getArgumentIntegerValue("RequestedCount");
    this.endIndex = (items != null && endIndex >= items.size()) ? items.size() : endIndex;
  }

  public MediaServerBrowseResult withAction(Action action) {
    return new MediaServerBrowseResult(action, items);
  }

  public boolean hasItems() {
    return !(items == null || items.isEmpty() || startIndex >= endIndex);
  }

  /**
   * An empty window still yields an empty DIDL root rather than null.
   */
  public String toDidl() {
    if (!hasItems()) {
      return MetadataUtils.createDidlRoot().toString();
    }

    Node didlRoot = MetadataUtils.createDidlRoot();
    DidlConverter converter = new DidlConverter();

    for (int ii = startIndex; ii < endIndex; ++ii) {
      Node node = converter.toNode(items.get(ii));
      didlRoot.addNode(node);
    }

    return didlRoot.toString();
  }

  public boolean matchesObjectId(Action action) {
    String requestedObjectId = action.getArgumentValue("ObjectID");
    return objectId.equals(requestedObjectId);
  }

  /**
   * Size of the whole list, not the window; length gives the window, 15 in the example above. Both
   * give 0 when the window is empty, even if the list is not.
   */
  public int count() {
    return hasItems() ? items.size() : 0;
  }

  public int length() {
    return hasItems() ? endIndex - startIndex : 0;
  }
}
