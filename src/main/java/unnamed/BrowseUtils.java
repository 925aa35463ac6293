/*
 * Helpers for a UPnP media server's Browse handling. They pack a parent path and a guid into an
 * opaque object id and unpack it again. They build /dms/ addresses for images and container items
 * from the server's URL base. They also decide whether a Browse action carries every argument a
 * plain paged listing needs. Image addresses handed out are remembered in sharedUrls, which
 * isShared consults.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.elrivik.upnpstack.upnp.Action;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.server.dms.browse.RootBrowser;

public final class BrowseUtils {

  /** The image addresses that buildFileUrl has handed out; /dms/ serves only these. */
  private static final Set<String> sharedUrls = Collections.synchronizedSet(new HashSet<String>());

  /**
   * The root id "0" is kept as is and any other parent id is decoded first, so ids nest: guid "a"
   * under "0" gives the encoding of "0|a", and guid "b" under that gives the encoding of "0|a|b".
   * Parts must not contain "|" for splitObjectId to recover them.
   */
  public static String encodeObjectId(String parentId, String guid) {
    if ("0".equals(parentId)) {
      parentId = "0";
    } else {
      parentId = StringCodec.base64Decode(parentId);
    }

    String objectId = parentId + "|" + guid;

    return StringCodec.base64Encode(objectId);
  }

  /**
   * Returns null when there is no image and "" unchanged; otherwise returns the URL base, then
   * /dms/, then the encoded image address.
   */
  public static String buildFileUrl(MediaFile file) {
    String url = file.getInfo().getImageUrl();

    if (url == null) {
      return null;
    }

    if ("".equals(url)) {
      return url;
    }

    try {
      MediaServerDevice server = MediaServerDevice.getInstance();
      StringBuilder result = new StringBuilder();

      result.append(server.getURLBase()).append("/")
          .append("dms").append("/")
          .append(StringCodec.base64Encode(url));

      // The address is recorded only after the URL is built, so if the server lookup throws, the
      // original address is returned and is not recorded.
      sharedUrls.add(url);
      return result.toString();
    } catch (Exception e) {
    }

    return url;
  }

  public static boolean isShared(String url) {
    return sharedUrls.contains(url);
  }

  /**
   * Gives the URL base, then /dms/<container name>/<URL-encoded guid><extension>. If anything in
   * the try throws, such as the server lookup or the UTF-8 encoder, the bare guid is returned
   * instead.
   */
  public static String buildContainerUrl(RootBrowser.RootContainer rootContainer, MediaFile file) {
    String guid = file.getInfo().getGuid();

    try {
      MediaServerDevice server = MediaServerDevice.getInstance();
      StringBuilder result = new StringBuilder();
      String extension = MediaUtils.extensionOf(file.getInfo().getType());

      result.append(server.getURLBase()).append("/")
          .append("dms").append("/")
          .append(rootContainer.name()).append("/")
          .append(URLEncoder.encode(guid, "UTF-8")).append(extension);

      return result.toString();
    } catch (Exception e) {
    }

    return guid;
  }

  /**
   * True only when ObjectID and Filter are present, BrowseFlag is not BrowseMetadata, and
   * StartingIndex and RequestedCount are present and at least zero; the first failed check ends
   * the test.
   */
  public static boolean isNoFilterRequest(Action action) {
    // object id missing
    if (argumentMatches(action, "ObjectID")) {
      return false;
    }

    // metadata request
    if (argumentMatches(action, "BrowseFlag", "BrowseMetadata")) {
      return false;
    }

    // filter missing
    if (argumentMatches(action, "Filter")) {
      return false;
    }

    // starting index missing or negative
    if (isMissingOrNegative(action, "StartingIndex")) {
      return false;
    }

    // requested count missing or negative
    if (isMissingOrNegative(action, "RequestedCount")) {
      return false;
    }

    return true;
  }

  private static boolean isMissingOrNegative(Action action, String name) {
    Integer argumentValue = action.getArgumentIntegerValue(name);

    return argumentValue == null || argumentValue < 0;
  }

  /**
   * With no expected value, true when the argument is absent. With values, only the first is
   * compared, so an absent argument gives false.
   */
  private static boolean argumentMatches(Action action, String name, String... values) {
    boolean result = false;
    String argumentValue = action.getArgumentValue(name);

    if (0 < values.length) {
      result = values[0].equals(argumentValue);
    } else if (argumentValue == null) {
      result = true;
    }

    return result;
  }

  /**
   * Reverses encodeObjectId: "0" gives ["0"], otherwise the decoded path is split on "|", so
   * "0|a|b" gives ["0", "a", "b"].
   */
  public static String[] splitObjectId(Action action) {
    String objectId = action.getArgumentValue("ObjectID");

    if ("0".equals(objectId)) {
      return new String[]{"0"};
    }

    objectId = StringCodec.base64Decode(objectId);

    return objectId.split("\\|");
  }
}
