package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * The user's list of Dune player addresses, kept in the stored list that the network scan probes
 * first. An address is an IPv4 address, optionally with ":port".
 */
public class DuneIpStorage {

    private final KnownHosts hosts;

    public DuneIpStorage(Context context) {
        hosts = PrefsRegistry.getInstance(context).get(KnownHosts.class);
    }

    public boolean isValidIp(String address) {
        if (address == null) {
            return false;
        }
        int colon = address.indexOf(':');
        if (colon >= 0) {
            String port = address.substring(colon + 1);
            if (!port.matches("[0-9]{1,5}") || Integer.parseInt(port) > 65535) {
                return false;
            }
            address = address.substring(0, colon);
        }
        return InetAddressUtils.isIPv4Address(address);
    }

    public ArrayList<String> loadIpList() {
        List<String> stored = hosts.getStoredList();
        return stored != null ? new ArrayList<>(stored) : new ArrayList<String>();
    }

    public void saveIpList(List<String> addresses) {
        hosts.setStoredList(addresses);
    }
}
