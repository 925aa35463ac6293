package ru.elrivik.upnpstack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.ControlPoint;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.UPnP;
import ru.elrivik.upnpstack.upnp.ssdp.SSDPPacket;
import unnamed.ActionListener;
import unnamed.ActionResponse;
import unnamed.SsdpNotifyHandler;
import unnamed.SsdpSearchResponseHandler;
import unnamed.UsnParser;
import unnamed.XmlParser;

/** A control point and a device served by the stack, over SSDP and HTTP on loopback. */
public class ControlPointTest implements SsdpNotifyHandler, SsdpSearchResponseHandler {

    private static final String UDN = "uuid:00000000-0000-0000-0000-000000000000";
    private static final String CM = "urn:schemas-upnp-org:service:ConnectionManager:1";
    private static Device device;
    private ControlPoint cp;
    /** Each packet about the device heard by the control point's listeners, with the device it knew then. */
    private final BlockingQueue<Object[]> heard = new LinkedBlockingQueue<>();

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeClass
    public static void serveDevice() throws Exception {
        System.setProperty("upnp.ssdp.address", "127.0.0.1");
        System.setProperty("upnp.ssdp.port", Integer.toString(freePort()));
        UPnP.setXMLParser(new XmlParser());
        device = new Device(new FileInputStream("src/main/assets/player_description.xml"));
        Service cm = device.getService(CM);
        cm.loadSCPD(new FileInputStream("src/main/assets/cm_service_description.xml"));
        cm.setActionListener(new ActionListener() {
            @Override
            public boolean actionControlReceived(Action action, ActionResponse response) {
                String id = action.getArgumentValue("ConnectionID");
                if (id.equals("-1")) {
                    action.setStatus(706, "Invalid connection reference");
                }
                action.setArgumentValue("RcsID", id);
                action.setArgumentValue("ProtocolInfo", "http-get:*:video/mp4:a&b");
                return true;
            }
        });
        device.setHTTPPort(freePort());
        assertTrue(device.start());
    }

    @AfterClass
    public static void stopDevice() {
        device.stop();
    }

    @Before
    public void startControlPoint() throws Exception {
        cp = new ControlPoint();
        cp.setSSDPPort(freePort());
        cp.addNotifyListener(this);
        cp.addSearchResponseListener(this);
        assertTrue(cp.start());
    }

    @After
    public void stopControlPoint() {
        cp.stop();
    }

    @Override
    public void onNotify(SSDPPacket packet) {
        onSearchResponse(packet);
    }

    @Override
    public void onSearchResponse(SSDPPacket packet) {
        String udn = UsnParser.extractUdn(packet.getUSN());
        if (udn.equals(UDN)) {
            heard.add(new Object[] {packet, cp.getDevice(udn)});
        }
    }

    /** The device the control point knew when its listeners heard the first (byebye or alive) packet. */
    private Device known(boolean byebye) throws InterruptedException {
        Object[] entry;
        do {
            entry = heard.poll(5, TimeUnit.SECONDS);
            assertNotNull("nothing heard", entry);
        } while (((SSDPPacket) entry[0]).isByeBye() != byebye);
        return (Device) entry[1];
    }

    @Test
    public void findsDeviceAndInvokesActionWithFault() throws Exception {
        assertTrue(cp.search());
        Device found = known(false);
        assertNotNull("description read before the listener ran", found);
        assertEquals("Media Player", found.getFriendlyName());

        Action action = found.getService(CM).getAction("GetCurrentConnectionInfo");
        action.setArgumentValue("ConnectionID", 5);
        assertTrue(action.postControlAction());
        assertEquals(0, action.getControlStatus().getCode());
        assertEquals("5", action.getArgumentValue("RcsID"));
        assertEquals("http-get:*:video/mp4:a&b", action.getArgumentValue("ProtocolInfo"));

        action = found.getService(CM).getAction("GetCurrentConnectionInfo");
        action.setArgumentValue("ConnectionID", -1);
        assertFalse(action.postControlAction());
        assertEquals(706, action.getControlStatus().getCode());
        assertEquals("Invalid connection reference", action.getControlStatus().getDescription());
        assertEquals("", action.getArgumentValue("RcsID"));
    }

    @Test
    public void byebyeRemovesDevice() throws Exception {
        device.announce();
        assertNotNull(known(false));
        device.byebye();
        assertNull(known(true));
        assertNull(cp.getDevice(UDN));
    }
}
