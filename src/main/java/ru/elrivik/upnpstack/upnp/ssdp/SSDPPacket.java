package ru.elrivik.upnpstack.upnp.ssdp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One SSDP datagram: a NOTIFY, an M-SEARCH or an answer to an M-SEARCH.
 */
public class SSDPPacket {

    private final String firstLine;
    private final Map<String, String> headers = new HashMap<>();
    private final InetAddress remoteAddress;
    private final int remotePort;

    public SSDPPacket(DatagramPacket packet) {
        remoteAddress = packet.getAddress();
        remotePort = packet.getPort();
        String[] lines = new String(packet.getData(), packet.getOffset(), packet.getLength(),
                StandardCharsets.UTF_8).split("\r?\n");
        firstLine = lines[0].trim();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.US),
                        lines[i].substring(colon + 1).trim());
            }
        }
    }

    /** Header value by name, ignoring case; "" when absent. */
    public String getHeaderValue(String name) {
        String v = headers.get(name.toUpperCase(Locale.US));
        return v == null ? "" : v;
    }

    public String getUSN() {
        return getHeaderValue("USN");
    }

    public String getNT() {
        return getHeaderValue("NT");
    }

    public String getST() {
        return getHeaderValue("ST");
    }

    public String getLocation() {
        return getHeaderValue("LOCATION");
    }

    public boolean isNotifyRequest() {
        return firstLine.startsWith("NOTIFY");
    }

    public boolean isSearchRequest() {
        return firstLine.startsWith("M-SEARCH");
    }

    public boolean isSearchResponse() {
        return firstLine.startsWith("HTTP/");
    }

    public boolean isByeBye() {
        return "ssdp:byebye".equals(getHeaderValue("NTS"));
    }

    public boolean isRootDevice() {
        return "upnp:rootdevice".equals(getNT()) || "upnp:rootdevice".equals(getST())
                || getUSN().endsWith("::upnp:rootdevice");
    }

    public InetAddress getRemoteAddress() {
        return remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    @Override
    public String toString() {
        return firstLine + " " + headers;
    }
}
