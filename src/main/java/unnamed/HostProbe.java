/*
 * Checks one host for a Dune player and runs as a task on a scanner's thread pool. It first tests
 * whether the host is reachable, then fetches the status XML and looks for a protocol_version
 * entry. Only a host that answers with a non-empty version is reported back to the scanner as a
 * DuneDevice; every failure is logged and ends the probe quietly.
 */
package unnamed;

import java.net.InetAddress;
import java.net.Socket;

import ru.elrivik.upnpstack.xml.Node;

class HostProbe implements Runnable {
    final NetworkScanner scanner;
    private final XmlFetcher fetcher;
    private final String host;

    HostProbe(NetworkScanner scanner, String host) {
        this.scanner = scanner;
        this.host = host;
        this.fetcher = new XmlFetcher();
    }

    /**
     * Scans the status root's children for the one named protocol_version and returns its value; a
     * missing entry, a failed fetch or a parse error all give an empty string.
     */
    private String fetchProtocolVersion() {
        try {
            Node root = this.fetcher.fetchXml(DuneCommands.statusUrlFor(this.host));
            for (int i = 0; i < root.getNNodes(); i++) {
                Node node = root.getNode(i);
                if ("protocol_version".equals(node.getAttributeValue("name"))) {
                    return node.getAttributeValue("value");
                }
            }
        } catch (Exception ex) {
            AppLog.logDebug("DuneSearcher", this.host + " - " + ex.getMessage());
        }
        return "";
    }

    private void recordDevice(String... strings) {
        // Needs both the address and the version, so fewer than two arguments records nothing.
        if (strings != null && strings.length > 1) {
            DuneDevice device = new DuneDevice(strings[0]);
            device.setVersion(strings[1]);
            scanner.notifyFound(device);
        }
    }

    /**
     * An echo reply within 1000 ms counts as reachable; failing that, a TCP connect to port 80 is
     * tried, and any exception counts as unreachable.
     */
    private boolean isReachable(String host) {
        try {
            // A stored address may carry ":port"; reachability is asked of the host alone.
            if (!InetAddress.getByName(host.replaceFirst(":[0-9]*$", "")).isReachable(1000) && !isPortOpen(host.replaceFirst(":[0-9]*$", ""))) {
                return false;
            }
            return true;
        } catch (Exception e) {
            AppLog.logDebug("DuneSearcher", host + " " + e.getMessage());
            return false;
        }
    }

    private boolean isPortOpen(String host) {
        boolean z;
        Socket socket = null;
        try {
            // A successful connect alone shows the port is open; the socket is closed at once
            // since nothing is sent.
            socket = new Socket(host, 80);
            z = true;
            try {
                socket.close();
            } catch (Exception e) {
                AppLog.logDebug("DuneSearcher", host + " " + e.getMessage());
            }
        } catch (Exception e) {
            AppLog.logDebug("DuneSearcher", host + " " + e.getMessage());
            z = false;
        } catch (Throwable th) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e2) {
                AppLog.logDebug("DuneSearcher", host + " " + e2.getMessage());
            }
            throw th;
        }
        return z;
    }

    @Override
    public void run() {
        AppLog.logDebug("DuneSearcher", this.host);
        if (isReachable(this.host)) {
            String protocolVersion = fetchProtocolVersion();
            if (!"".equals(protocolVersion)) {
                recordDevice(this.host, protocolVersion);
            }
        }
    }
}
