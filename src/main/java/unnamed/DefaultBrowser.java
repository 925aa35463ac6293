/*
 * Fallback browser that answers any action with a result carrying no file list.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

public class DefaultBrowser implements Browser {

  @Override
  public MediaServerBrowseResult browse(Action action) {
    return new MediaServerBrowseResult(action, null);
  }
}
