package ru.elrivik.upnpstack.upnp;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.elrivik.upnpstack.upnp.ssdp.SSDP;
import ru.elrivik.upnpstack.upnp.ssdp.SSDPPacket;
import ru.elrivik.upnpstack.util.Debug;

import unnamed.SsdpNotifyHandler;
import unnamed.SsdpSearchResponseHandler;
import unnamed.UsnParser;

/**
 * Finds root devices over SSDP: sends M-SEARCH from its SSDP port and hears the answers there,
 * hears NOTIFY on the SSDP port, and keeps each device by UDN ("uuid:...") once its description
 * is read. The description is read before the listeners hear of the packet; a byebye removes the
 * device.
 */
public class ControlPoint implements SSDP.Listener {

    private int ssdpPort = 8008;
    private int httpPort = 8058;
    private final List<SsdpNotifyHandler> notifyListeners = new CopyOnWriteArrayList<>();
    private final List<SsdpSearchResponseHandler> searchListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Object fetchLock = new Object();
    private DatagramSocket searchSocket;

    public int getSSDPPort() {
        return ssdpPort;
    }

    /** The local port M-SEARCH goes out from and answers come back to. */
    public void setSSDPPort(int port) {
        ssdpPort = port;
    }

    public int getHTTPPort() {
        return httpPort;
    }

    /** Kept for event subscriptions, which this control point does not make. */
    public void setHTTPPort(int port) {
        httpPort = port;
    }

    public void addNotifyListener(SsdpNotifyHandler listener) {
        notifyListeners.add(listener);
    }

    public void removeNotifyListener(SsdpNotifyHandler listener) {
        notifyListeners.remove(listener);
    }

    public void addSearchResponseListener(SsdpSearchResponseHandler listener) {
        searchListeners.add(listener);
    }

    public void removeSearchResponseListener(SsdpSearchResponseHandler listener) {
        searchListeners.remove(listener);
    }

    /** Opens the search socket (on any free port when the SSDP port is taken) and hears NOTIFY. */
    public synchronized boolean start() {
        stop();
        try {
            try {
                searchSocket = SSDP.openSendSocket(ssdpPort);
            } catch (IOException portTaken) {
                searchSocket = SSDP.openSendSocket(0);
            }
        } catch (IOException e) {
            return false;
        }
        SSDP.startReceiver(searchSocket, Collections.<SSDP.Listener>singletonList(this), "SSDPSearchResponse");
        return SSDP.join(this);
    }

    public synchronized boolean stop() {
        SSDP.leave(this);
        if (searchSocket != null) {
            searchSocket.close();
            searchSocket = null;
        }
        return true;
    }

    /** Sends an M-SEARCH for root devices. */
    public synchronized boolean search() {
        if (searchSocket == null) {
            return false;
        }
        try {
            SSDP.send(searchSocket, "M-SEARCH * HTTP/1.1\r\nHOST: " + SSDP.getAddress() + ":" + SSDP.getPort() + "\r\n"
                    + "MAN: \"ssdp:discover\"\r\nMX: 3\r\nST: upnp:rootdevice\r\n\r\n",
                    InetAddress.getByName(SSDP.getAddress()), SSDP.getPort());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The known device, or embedded device, with that UDN; null when unknown. */
    public Device getDevice(String udn) {
        synchronized (devices) {
            for (Device device : devices.values()) {
                Device found = device.getDevice(udn);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void ssdpPacketReceived(SSDPPacket packet) {
        if (packet.isSearchResponse()) {
            update(packet);
            for (SsdpSearchResponseHandler listener : searchListeners) {
                listener.onSearchResponse(packet);
            }
        } else if (packet.isNotifyRequest()) {
            update(packet);
            for (SsdpNotifyHandler listener : notifyListeners) {
                listener.onNotify(packet);
            }
        }
    }

    private void update(SSDPPacket packet) {
        String udn = UsnParser.extractUdn(packet.getUSN());
        if (packet.isByeBye()) {
            synchronized (devices) {
                devices.remove(udn);
            }
            return;
        }
        String location = packet.getLocation();
        synchronized (fetchLock) {
            Device known = getDevice(udn);
            if (location.isEmpty() || known != null && location.equals(known.getLocation())) {
                return;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(location).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream()) {
                    Device device = new Device(UPnP.getXMLParser().parse(in), location);
                    synchronized (devices) {
                        devices.put(device.getUDN(), device);
                    }
                }
            } catch (Exception e) {
                Debug.message("Description at " + location + ": " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
