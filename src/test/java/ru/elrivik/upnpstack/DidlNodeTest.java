package ru.elrivik.upnpstack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.elrivik.upnpstack.upnp.UPnP;
import ru.elrivik.upnpstack.xml.Node;
import unnamed.XmlParser;

public class DidlNodeTest {

    private static final String DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><item id=\"7\" parentID=\"0\">"
            + "<dc:title>Tom &amp; Jerry &lt;1&gt;</dc:title>"
            + "<res protocolInfo=\"http-get:*:video/mp4:*\">http://127.0.0.1/v?a=1&amp;b=&quot;2&quot;</res>"
            + "</item></DIDL-Lite>";

    @Test
    public void parsesAndSerialisesDidlWithAmpersand() throws Exception {
        UPnP.setXMLParser(new XmlParser());
        Node item = UPnP.getXMLParser().parse(DIDL).getNode("item");
        assertEquals("7", item.getAttributeValue("id"));
        assertEquals("Tom & Jerry <1>", item.getNodeValue("dc:title"));
        assertEquals("http://127.0.0.1/v?a=1&b=\"2\"", item.getNodeValue("res"));

        Node root = new Node("DIDL-Lite");
        root.addAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        root.addNode(item);
        item.getNode("res").setAttribute("protocolInfo", "a&\"b\"");
        Node again = UPnP.getXMLParser().parse(root.toString()).getNode("item");
        assertEquals("Tom & Jerry <1>", again.getNodeValue("dc:title"));
        assertEquals("http://127.0.0.1/v?a=1&b=\"2\"", again.getNodeValue("res"));
        assertEquals("a&\"b\"", again.getNode("res").getAttributeValue("protocolInfo"));
    }
}
