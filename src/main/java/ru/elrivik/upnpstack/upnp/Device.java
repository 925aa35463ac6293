package ru.elrivik.upnpstack.upnp;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.elrivik.upnpstack.http.Date;
import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;
import ru.elrivik.upnpstack.http.HTTPServer;
import ru.elrivik.upnpstack.net.HostInterface;
import ru.elrivik.upnpstack.upnp.ssdp.SSDP;
import ru.elrivik.upnpstack.upnp.ssdp.SSDPPacket;
import ru.elrivik.upnpstack.xml.Node;

import unnamed.ScpdLoadException;
import unnamed.ServiceException;

/**
 * A UPnP device from its description. A control point builds remote devices from their
 * LOCATION; a device built from an InputStream is served by this stack: start() opens its HTTP
 * server (description, SCPDs, SOAP control), answers M-SEARCH and announces it over SSDP.
 */
public class Device implements HTTPServer.Listener, SSDP.Listener {

    public static final String DESCRIPTION_URI = "/description.xml";
    private static final int MAX_AGE = 1800;
    private static final String SERVER = System.getProperty("os.name") + "/" + System.getProperty("os.version")
            + " UPnP/1.0 upnpstack/1.0";

    private final Node rootNode;
    private final Node node;
    private final Device parent;
    private final String location;
    private final List<Service> services = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private int httpPort = 4004;
    private boolean wirelessMode;
    private volatile boolean running;
    private HTTPServer httpServer;
    private Thread advertiser;

    public Device(InputStream description) throws ServiceException {
        this(parse(description), "");
    }

    /** A root device; a remote one has the location its description was read from. */
    Device(Node rootNode, String location) {
        this(rootNode, rootNode.getNode("device"), null, location);
    }

    private Device(Node rootNode, Node node, Device parent, String location) {
        this.rootNode = rootNode;
        this.node = node;
        this.parent = parent;
        this.location = location;
        Node list = node.getNode("serviceList");
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            services.add(new Service(this, list.getNode(i)));
        }
        list = node.getNode("deviceList");
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            devices.add(new Device(rootNode, list.getNode(i), this, location));
        }
    }

    private static Node parse(InputStream in) throws ServiceException {
        try {
            Node root = UPnP.getXMLParser().parse(in);
            if (root.getNode("device") == null) {
                throw new ScpdLoadException("No device in the description");
            }
            return root;
        } catch (ScpdLoadException e) {
            throw new ServiceException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
    }

    private Device getRootDevice() {
        return parent == null ? this : parent.getRootDevice();
    }

    boolean isRemote() {
        return !location.isEmpty();
    }

    // ---- description ----

    public String getDeviceType() {
        return node.getNodeValue("deviceType");
    }

    public String getFriendlyName() {
        return node.getNodeValue("friendlyName");
    }

    public void setFriendlyName(String name) {
        node.setNode("friendlyName", name);
    }

    public String getModelDescription() {
        return node.getNodeValue("modelDescription");
    }

    public void setModelDescription(String description) {
        node.setNode("modelDescription", description);
    }

    public String getModelName() {
        return node.getNodeValue("modelName");
    }

    public String getModelNumber() {
        return node.getNodeValue("modelNumber");
    }

    public String getManufacture() {
        return node.getNodeValue("manufacturer");
    }

    public String getUDN() {
        return node.getNodeValue("UDN");
    }

    public void setUDN(String udn) {
        node.setNode("UDN", udn);
    }

    /** The description's LOCATION; for a device served here, its description URL on this host. */
    public String getLocation() {
        Device root = getRootDevice();
        return root.isRemote() ? root.location
                : HostInterface.getHostURL(HostInterface.getInterface(), root.getHTTPPort(), DESCRIPTION_URI);
    }

    /** URLBase of the description; else "http://host:port" of a remote device's location; else "". */
    public String getURLBase() {
        String base = rootNode.getNodeValue("URLBase");
        if (base.isEmpty() && isRemote()) {
            try {
                URL url = new URL(location);
                return HostInterface.getHostURL(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort(), "");
            } catch (IOException ignore) {
            }
        }
        return base;
    }

    /** A URL of the description made absolute against URLBase or the location. */
    public String getAbsoluteURL(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = rootNode.getNodeValue("URLBase");
        try {
            return new URL(new URL(base.isEmpty() ? getLocation() : base), url).toString();
        } catch (IOException e) {
            return url;
        }
    }

    public IconList getIconList() {
        IconList icons = new IconList();
        Node list = node.getNode("iconList");
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            icons.add(new Icon(list.getNode(i)));
        }
        return icons;
    }

    /** The icon with the most pixels, or null without icons. */
    public Icon getBiggestIcon() {
        Icon biggest = null;
        for (Icon icon : getIconList()) {
            if (biggest == null || icon.getArea() > biggest.getArea()) {
                biggest = icon;
            }
        }
        return biggest;
    }

    /** The service of this device or an embedded one with that serviceType or serviceId. */
    public Service getService(String typeOrId) {
        for (Service service : services) {
            if (typeOrId.equals(service.getServiceType()) || typeOrId.equals(service.getServiceID())) {
                return service;
            }
        }
        for (Device device : devices) {
            Service service = device.getService(typeOrId);
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    private static String path(String url) {
        if (url == null) {
            return "";
        }
        try {
            url = new URL(url).getPath();
        } catch (IOException notAbsolute) {
            int query = url.indexOf('?');
            url = query < 0 ? url : url.substring(0, query);
        }
        return url.startsWith("/") ? url : "/" + url;
    }

    public Service getServiceBySCPDURL(String uri) {
        return findService(uri, true);
    }

    private Service findService(String uri, boolean scpd) {
        String wanted = path(uri);
        for (Service service : services) {
            if (wanted.equals(path(scpd ? service.getSCPDURL() : service.getControlURL()))) {
                return service;
            }
        }
        for (Device device : devices) {
            Service service = device.findService(uri, scpd);
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    /** This device or an embedded one with that UDN, or null. */
    public Device getDevice(String udn) {
        if (udn.equals(getUDN())) {
            return this;
        }
        for (Device device : devices) {
            Device found = device.getDevice(udn);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- serving ----

    public void setWirelessMode(boolean wireless) {
        wirelessMode = wireless;
    }

    public void setHTTPPort(int port) {
        httpPort = port;
    }

    public int getHTTPPort() {
        return httpPort;
    }

    public boolean isDescriptionURI(String uri) {
        return DESCRIPTION_URI.equals(path(uri));
    }

    /** The description as served to a client that reached this device at host. */
    public byte[] getDescriptionData(String host) {
        synchronized (rootNode) {
            rootNode.setNode("URLBase", HostInterface.getHostURL(host, getHTTPPort(), ""));
            return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + rootNode).getBytes(StandardCharsets.UTF_8);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean start() {
        close();
        httpServer = new HTTPServer(this);
        if (!httpServer.open(getHTTPPort())) {
            httpServer = null;
            return false;
        }
        running = true;
        if (!startSearchSocketList()) {
            close();
            return false;
        }
        announce();
        startAdvertiser();
        return true;
    }

    public boolean stop() {
        close();
        return true;
    }

    private void close() {
        running = false;
        SSDP.leave(this);
        if (httpServer != null) {
            httpServer.close();
            httpServer = null;
        }
        if (advertiser != null) {
            advertiser.interrupt();
            advertiser = null;
        }
    }

    /** Starts hearing M-SEARCH on the SSDP port. */
    protected boolean startSearchSocketList() {
        return SSDP.join(this);
    }

    /** Announces the device again every third of its max-age while it runs. */
    protected void startAdvertiser() {
        advertiser = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(MAX_AGE * 1000L / 3);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (running) {
                        announce();
                    }
                }
            }
        }, "Advertiser");
        advertiser.setDaemon(true);
        advertiser.start();
    }

    /** {NT, USN} pairs of this device, its services and embedded devices. */
    private void collectTargets(List<String[]> targets) {
        String udn = getUDN();
        if (parent == null) {
            targets.add(new String[] {"upnp:rootdevice", udn + "::upnp:rootdevice"});
        }
        targets.add(new String[] {udn, udn});
        targets.add(new String[] {getDeviceType(), udn + "::" + getDeviceType()});
        for (Service service : services) {
            targets.add(new String[] {service.getServiceType(), udn + "::" + service.getServiceType()});
        }
        for (Device device : devices) {
            device.collectTargets(targets);
        }
    }

    private void notify(String nts, String host) {
        List<String[]> targets = new ArrayList<>();
        collectTargets(targets);
        String location = HostInterface.getHostURL(host, getHTTPPort(), DESCRIPTION_URI);
        for (int copy = wirelessMode ? 2 : 1; copy > 0; copy--) {
            for (String[] target : targets) {
                SSDP.sendToGroup("NOTIFY * HTTP/1.1\r\nHOST: " + SSDP.getAddress() + ":" + SSDP.getPort() + "\r\n"
                        + "CACHE-CONTROL: max-age=" + MAX_AGE + "\r\n"
                        + ("ssdp:alive".equals(nts) ? "LOCATION: " + location + "\r\nSERVER: " + SERVER + "\r\n" : "")
                        + "NT: " + target[0] + "\r\nNTS: " + nts + "\r\nUSN: " + target[1] + "\r\n\r\n");
            }
        }
    }

    /** Sends NOTIFY ssdp:alive with the description on this host's interface. */
    public void announce() {
        announce(HostInterface.getInterface());
    }

    /** Sends NOTIFY ssdp:alive with the description at bindAddr. */
    public void announce(String bindAddr) {
        notify("ssdp:alive", bindAddr);
    }

    public void byebye() {
        notify("ssdp:byebye", HostInterface.getInterface());
    }

    /** Answers an M-SEARCH whose ST is ssdp:all or one of this device's targets. */
    @Override
    public void ssdpPacketReceived(SSDPPacket packet) {
        if (!running || !packet.isSearchRequest()) {
            return;
        }
        List<String[]> targets = new ArrayList<>();
        collectTargets(targets);
        String st = packet.getST();
        try (DatagramSocket socket = SSDP.openSendSocket(0)) {
            for (String[] target : targets) {
                if ("ssdp:all".equals(st) || target[0].equals(st)) {
                    SSDP.send(socket, "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=" + MAX_AGE + "\r\n"
                            + "DATE: " + new Date(Calendar.getInstance()).getDateString() + "\r\nEXT:\r\n"
                            + "LOCATION: " + getLocation() + "\r\nSERVER: " + SERVER + "\r\n"
                            + "ST: " + target[0] + "\r\nUSN: " + target[1] + "\r\n\r\n",
                            packet.getRemoteAddress(), packet.getRemotePort());
                }
            }
        } catch (IOException ignore) {
        }
    }

    @Override
    public void httpRequestRecieved(HTTPRequest req) {
        if (req.isGetRequest() || req.isHeadRequest()) {
            httpGetRequestRecieved(req);
        } else if (req.isPostRequest()) {
            Service service = findService(req.getURI(), false);
            if (service == null) {
                req.returnBadRequest();
            } else {
                service.controlRequestRecieved(req);
            }
        } else {
            req.returnResponse(501);
        }
    }

    /** Serves the description and the SCPDs; anything else gets 404. */
    protected void httpGetRequestRecieved(HTTPRequest req) {
        String uri = req.getURI();
        Service service = getServiceBySCPDURL(uri);
        if (uri == null) {
            req.returnBadRequest();
        } else if (!isDescriptionURI(uri) && service == null) {
            req.returnResponse(404);
        } else {
            HTTPResponse res = new HTTPResponse();
            res.setContentType("text/xml; charset=\"utf-8\"");
            res.setContent(service == null ? getDescriptionData(req.getLocalAddress()) : service.getSCPDData());
            req.post(res);
        }
    }
}
