package ru.elrivik.upnpstack.upnp.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.elrivik.upnpstack.net.HostInterface;

/**
 * SSDP settings and the one socket of this process on the SSDP port. Control points (NOTIFY) and
 * devices (M-SEARCH) share it, so both hear every packet even when SSDP runs unicast.
 * <p>
 * System properties: "upnp.ssdp.address" (default the multicast group 239.255.255.250; a unicast
 * address such as 127.0.0.1 keeps SSDP on that host) and "upnp.ssdp.port" (default 1900).
 */
public final class SSDP {

    public interface Listener {
        void ssdpPacketReceived(SSDPPacket packet);
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static MulticastSocket socket;

    private SSDP() {
    }

    public static String getAddress() {
        return System.getProperty("upnp.ssdp.address", "239.255.255.250");
    }

    public static int getPort() {
        return Integer.getInteger("upnp.ssdp.port", 1900);
    }

    public static boolean isLoopback() {
        try {
            return InetAddress.getByName(getAddress()).isLoopbackAddress();
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts hearing SSDP packets; false when the SSDP socket cannot be opened. */
    public static synchronized boolean join(Listener listener) {
        if (socket == null) {
            try {
                InetAddress group = InetAddress.getByName(getAddress());
                MulticastSocket s = new MulticastSocket(null);
                try {
                    s.setReuseAddress(true);
                    if (group.isMulticastAddress()) {
                        s.bind(new InetSocketAddress(getPort()));
                        // A null interface joins on the system's default one.
                        s.joinGroup(new InetSocketAddress(group, 0),
                                NetworkInterface.getByInetAddress(InetAddress.getByName(HostInterface.getInterface())));
                    } else {
                        s.bind(new InetSocketAddress(group, getPort()));
                    }
                } catch (IOException e) {
                    s.close();
                    throw e;
                }
                socket = s;
                startReceiver(s, listeners, "SSDP");
            } catch (IOException e) {
                return false;
            }
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return true;
    }

    public static synchronized void leave(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** Hands each datagram received on the socket to the listeners until the socket closes. */
    public static void startReceiver(final DatagramSocket s, final List<Listener> targets, String name) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                while (!s.isClosed()) {
                    DatagramPacket dp = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(dp);
                    } catch (IOException e) {
                        break;
                    }
                    SSDPPacket packet = new SSDPPacket(dp);
                    for (Listener l : targets) {
                        try {
                            l.ssdpPacketReceived(packet);
                        } catch (RuntimeException ignore) {
                        }
                    }
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Opens a socket that sends to the SSDP address (multicast TTL 4, on the host interface). */
    public static DatagramSocket openSendSocket(int port) throws IOException {
        MulticastSocket s = new MulticastSocket(null);
        try {
            s.setReuseAddress(true);
            s.bind(isLoopback() ? new InetSocketAddress(InetAddress.getByName(getAddress()), port) : new InetSocketAddress(port));
            s.setTimeToLive(4);
            if (!isLoopback()) {
                NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(HostInterface.getInterface()));
                if (ni != null) {
                    s.setNetworkInterface(ni);
                }
            }
        } catch (IOException e) {
            s.close();
            throw e;
        }
        return s;
    }

    public static void send(DatagramSocket s, String message, InetAddress to, int port) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        s.send(new DatagramPacket(data, data.length, to, port));
    }

    /** Sends the message to the SSDP address and port from a throw-away socket. */
    public static void sendToGroup(String message) {
        try (DatagramSocket s = openSendSocket(0)) {
            send(s, message, InetAddress.getByName(getAddress()), getPort());
        } catch (IOException ignore) {
        }
    }
}
