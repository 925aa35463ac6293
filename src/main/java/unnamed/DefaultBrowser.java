package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

public class DefaultBrowser implements Browser {

  @Override
  public BrowseResult2 browse(Action action) {
    return new BrowseResult2(action, null);
  }
}
