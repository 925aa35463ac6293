package ru.elrivik.upnpstack.upnp;

import ru.elrivik.upnpstack.xml.Node;

/**
 * One argument of an action, from the SCPD argumentList, with its current value.
 */
public class Argument {

    private final String name;
    private final String direction;
    private String value = "";

    Argument(Node node) {
        name = node.getNodeValue("name");
        direction = node.getNodeValue("direction");
    }

    public String getName() {
        return name;
    }

    public boolean isInDirection() {
        return !"out".equalsIgnoreCase(direction);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public void setValue(int value) {
        setValue(Integer.toString(value));
    }
}
