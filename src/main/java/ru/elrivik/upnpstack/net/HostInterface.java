package ru.elrivik.upnpstack.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import ru.elrivik.upnpstack.upnp.ssdp.SSDP;

/**
 * The address this machine's devices are reached at. The system property "upnp.interface" sets
 * it; otherwise it is 127.0.0.1 when SSDP goes to a loopback address, else the first IPv4
 * address of an interface that is up and not loopback.
 */
public final class HostInterface {

    private HostInterface() {
    }

    public static String getInterface() {
        String configured = System.getProperty("upnp.interface");
        if (configured != null && !configured.isEmpty()) {
            return configured;
        }
        if (SSDP.isLoopback()) {
            return "127.0.0.1";
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return "127.0.0.1";
    }

    /** e.g. getHostURL("10.0.0.2", 7588, "/description.xml") is "http://10.0.0.2:7588/description.xml". */
    public static String getHostURL(String host, int port, String uri) {
        if (host.indexOf(':') >= 0 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + port + uri;
    }
}
