package ru.elrivik.upnpstack.upnp;

import ru.elrivik.upnpstack.xml.Node;

public class Icon {

    private final Node node;

    Icon(Node node) {
        this.node = node;
    }

    public String getURL() {
        return node.getNodeValue("url");
    }

    /** width times height, 0 when unknown. */
    int getArea() {
        try {
            return Integer.parseInt(node.getNodeValue("width")) * Integer.parseInt(node.getNodeValue("height"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
