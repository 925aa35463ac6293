package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

public interface Browser {
  BrowseResult2 browse(Action action);
}
