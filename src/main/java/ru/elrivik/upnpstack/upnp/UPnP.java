package ru.elrivik.upnpstack.upnp;

import ru.elrivik.upnpstack.xml.Parser;

import unnamed.XmlParser;

/**
 * Stack-wide settings.
 */
public final class UPnP {

    private static Parser xmlParser;

    private UPnP() {
    }

    public static synchronized void setXMLParser(Parser parser) {
        xmlParser = parser;
    }

    public static synchronized Parser getXMLParser() {
        if (xmlParser == null) {
            xmlParser = new XmlParser();
        }
        return xmlParser;
    }
}
