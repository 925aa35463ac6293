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
    public abstract Node parse(InputStream in) throws ScpdLoadException;

    public Node parse(String xml) throws ScpdLoadException {
        return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
