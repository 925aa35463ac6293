/*
 * Chooses the Browser for a Browse action from the parts of its ObjectID.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

import tv.elvelin.services.server.dms.browse.RootBrowser;

public final class BrowserFactory {

  private static Browser browserForId(String id) {
    // A single part gives a RootBrowser only for "0"; any other single part gives null.
    return "0".equals(id) ? new RootBrowser() : null;
  }

  public static Browser browserFor(Action action) {
    String[] parts = BrowseUtils.splitObjectId(action);

    if (parts.length == 1) {
      return browserForId(parts[0]);
    }

    if (parts.length > 1) {
      return browserForPath(parts);
    }
    // Reached only when the split yields no parts.
    return new DefaultBrowser();
  }

  private static Browser browserForPath(String[] parts) {
    try {
      // parts[1] is an index into RootContainer.values(); for example, the ordinal of AUDIOS gives
      // an AudioBrowser. A non-numeric or out-of-range index falls back to DefaultBrowser.
      int rootId = Integer.valueOf(parts[1]);
      RootBrowser.RootContainer container = RootBrowser.RootContainer.values()[rootId];
      switch (container) {
        case AUDIOS:
          return new AudioBrowser();
        case IMAGES:
          return new ImageBrowser();
        case VIDEOS:
          return new VideoBrowser();
        case PLAYLIST:
          return new PlaylistBrowser();
        default:
          return new DefaultBrowser();
      }
    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
      return new DefaultBrowser();
    }
  }
}
