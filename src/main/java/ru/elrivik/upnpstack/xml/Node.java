package ru.elrivik.upnpstack.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: a qualified name such as "dc:title", attributes in order, a text value and
 * child elements. toString() writes it back as XML.
 */
public class Node {

    private String name;
    private String value = "";
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<Node> nodes = new ArrayList<>();

    public Node() {
        this("");
    }

    public Node(String name) {
        this.name = name;
    }

    public Node(String ns, String name) {
        this(ns + ":" + name);
    }

    public String getName() {
        return name;
    }

    public boolean isName(String value) {
        return name.equals(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        setAttribute(name, Integer.toString(value));
    }

    /** Returns "" when the attribute is absent. */
    public String getAttributeValue(String name) {
        String v = attributes.get(name);
        return v == null ? "" : v;
    }

    public void addNode(Node node) {
        nodes.add(node);
    }

    public int getNNodes() {
        return nodes.size();
    }

    public Node getNode(int index) {
        return nodes.get(index);
    }

    /** First child of that qualified name, or null. */
    public Node getNode(String name) {
        for (Node node : nodes) {
            if (node.isName(name)) {
                return node;
            }
        }
        return null;
    }

    /** Value of the first child of that name; "" when there is none. */
    public String getNodeValue(String name) {
        Node node = getNode(name);
        return node == null ? "" : node.getValue();
    }

    /** Sets the value of the first child of that name, adding the child when missing. */
    public void setNode(String name, String value) {
        Node node = getNode(name);
        if (node == null) {
            addNode(node = new Node(name));
        }
        node.setValue(value);
    }

    /** Removes the first child of that name. */
    public boolean removeNode(String name) {
        Node node = getNode(name);
        return node != null && nodes.remove(node);
    }

    /** Child whose name, without its prefix, is localName (e.g. "Body" for "s:Body"), or null. */
    public Node getNodeByLocalName(String localName) {
        for (Node node : nodes) {
            if (node.getLocalName().equals(localName)) {
                return node;
            }
        }
        return null;
    }

    public String getLocalName() {
        return name.substring(name.indexOf(':') + 1);
    }

    public static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"")
                    .append(escape(a.getValue() == null ? "" : a.getValue())).append('"');
        }
        sb.append('>').append(escape(value));
        for (Node node : nodes) {
            node.write(sb);
        }
        sb.append("</").append(name).append('>');
    }

    /** The element as XML text, with &amp;, &lt;, &gt; and &quot; escaped. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }
}
