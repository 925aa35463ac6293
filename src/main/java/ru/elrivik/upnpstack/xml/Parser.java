package ru.elrivik.upnpstack.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import unnamed.ScpdLoadException;

/**
 * Reads XML into a tree of {@link Node}s.
 */
public abstract class Parser {

    /** Parses a whole document and returns its root element. */
    public abstract Node a(InputStream in) throws ScpdLoadException;

    public Node a(String xml) throws ScpdLoadException {
        return a(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
