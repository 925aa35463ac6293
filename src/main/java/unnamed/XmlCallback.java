package unnamed;

import ru.elrivik.upnpstack.xml.Node;

/**
 * Receives parsed XML nodes one at a time, then a final success flag.
 */
public interface XmlCallback {
    void onNode(Node node);

    void onResult(boolean succeeded);
}
