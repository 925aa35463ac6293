/*
 * Contract for answering one Browse action with a MediaServerBrowseResult.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

public interface Browser {
  MediaServerBrowseResult browse(Action action);
}
