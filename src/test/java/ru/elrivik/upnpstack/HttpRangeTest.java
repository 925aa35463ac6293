package ru.elrivik.upnpstack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.UPnP;
import unnamed.XmlParser;

/** A served device's HTTP server answering Range requests on a streamed body, as the app's file senders use it. */
public class HttpRangeTest {

    private static final byte[] DATA = new byte[100];
    private static Device device;

    @BeforeClass
    public static void serveDevice() throws Exception {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) i;
        }
        System.setProperty("upnp.ssdp.address", "127.0.0.1");
        System.setProperty("upnp.ssdp.port", Integer.toString(ControlPointTest.freePort()));
        UPnP.setXMLParser(new XmlParser());
        device = new Device(new FileInputStream("src/main/assets/server_description.xml")) {
            @Override
            protected void httpGetRequestRecieved(HTTPRequest req) {
                HTTPResponse res = new HTTPResponse();
                res.setContentInputStream(new ByteArrayInputStream(DATA));
                res.setContentLength(DATA.length);
                req.post(res);
            }
        };
        device.setHTTPPort(ControlPointTest.freePort());
        assertTrue(device.start());
    }

    @AfterClass
    public static void stopDevice() {
        device.stop();
    }

    private static HttpURLConnection get(String range) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + device.getHTTPPort() + "/media").openConnection();
        conn.setRequestProperty("Range", range);
        return conn;
    }

    private static void assertPart(String range, int from, int to) throws Exception {
        HttpURLConnection conn = get(range);
        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes " + from + "-" + (to - 1) + "/100", conn.getHeaderField("Content-Range"));
        try (InputStream in = conn.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(DATA, from, to), in.readAllBytes());
        }
    }

    @Test
    public void rangeGetsPartialContent() throws Exception {
        assertPart("bytes=10-19", 10, 20);
    }

    @Test
    public void openAndUnsatisfiableRanges() throws Exception {
        assertPart("bytes=95-", 95, 100);
        assertPart("bytes=90-500", 90, 100);
        assertPart("bytes=-10", 90, 100);
        assertEquals(416, get("bytes=100-").getResponseCode());
    }
}
