/*
 * Sweeps the local IPv4 subnet for Dune players: it first probes the stored known hosts, then
 * every address the netmask allows, each as a HostProbe on a five-thread pool. start works out the
 * local address and netmask on the calling thread, then run submits the probes from a new runner
 * thread, waits for the last one and reports the finish. A shared static lock ties submission,
 * address stepping and stop together, and each checks that the current thread is still the runner,
 * so a thread left from an earlier scan stops once a new scan begins.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.util.InetAddressUtils;

import ru.elrivik.upnpstack.upnp.ssdp.SSDP;

public class NetworkScanner implements Runnable {
    private static final Object lock = new Object();
    private final WifiManager wifiManager;
    private final KnownHosts knownHosts;
    private int[] ipAddress;
    private int[] netmask;
    private int[] currentAddress;
    private ExecutorService executor;
    private Future<?> pending;
    private Thread runner;
    /**
     * Set in prepareScan and cleared at the end of run or by stop; start does nothing while it is
     * true.
     */
    private volatile boolean running;
    private ScanListener listener;
    /**
     * Count of addresses still to visit in the sweep; stop zeroes it so that nextAddress ends the
     * loop.
     */
    private volatile int remaining;

    public NetworkScanner(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.knownHosts = PrefsRegistry.getInstance(context).get(KnownHosts.class);
    }

    /**
     * Matches the given address bytes against each interface address; if none matches, the API
     * level is below 9 or listing fails, it assumes a /24 prefix.
     */
    private int getPrefixLength(byte[] myAddress) {
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                if (Build.VERSION.SDK_INT >= 9) {
                    for (InterfaceAddress address : iface.getInterfaceAddresses()) {
                        if (Arrays.equals(myAddress, address.getAddress().getAddress())) {
                            return address.getNetworkPrefixLength();
                        }
                    }
                }
            }
        } catch (SocketException e) {
        }
        return 24;
    }

    /**
     * The lock keeps submission from racing stop's shutdown. Returns null once the executor is
     * shut down or a newer scan has started.
     */
    private Future<?> submitProbe(String address) {
        synchronized (lock) {
            if (!executor.isShutdown() && Thread.currentThread() == this.runner) {
                this.pending = executor.submit(new HostProbe(this, address));
                return this.pending;
            }
            return null;
        }
    }

    /**
     * Puts the lowest byte in the first octet, so 0x04030201 becomes 1, 2, 3, 4.
     */
    private int[] toOctets(int address) {
        int[] octets = new int[4];
        for (int i = 0; i < 4; i++) {
            octets[i] = (address >> (i * 8)) & 255;
        }
        return octets;
    }

    private void prepareScan() {
        this.running = true;
        loadAddresses();
        this.currentAddress = new int[4];
        // Start at the network address and count the host addresses the netmask leaves
        for (int i = 0; i < 4; i++) {
            this.remaining <<= 8;
            this.remaining += this.netmask[i];
            this.currentAddress[i] = this.ipAddress[i] & this.netmask[i];
        }
        this.remaining = ~this.remaining;
        this.executor = Executors.newFixedThreadPool(5);
    }

    void notifyFound(DuneDevice device) {
        if (this.listener != null) {
            this.listener.onDeviceFound(device);
        }
    }

    private void loadAddresses() {
        // With SSDP kept on loopback (a run on this machine) the sweep is 127.0.0.1/32, so only
        // the stored list is probed.
        byte[] localAddress = SSDP.isLoopback() ? new byte[] {127, 0, 0, 1} : findLocalAddress();
        // With no usable interface address, the Wi-Fi connection info and the DHCP netmask are
        // used instead.
        if (localAddress == null) {
            WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
            this.ipAddress = toOctets(connectionInfo.getIpAddress());
            this.netmask = toOctets(this.wifiManager.getDhcpInfo().netmask);
            return;
        }
        int index = 0;
        this.ipAddress = new int[4];
        for (byte b : localAddress) {
            // Masking with 255 turns Java's signed bytes into 0 to 255, so byte -64 becomes 192.
            this.ipAddress[index] = b & 255;
            index++;
        }
        // Build the netmask bit by bit from the prefix length
        this.netmask = new int[4];
        int octet = -1;
        for (int bit = 0; bit < (SSDP.isLoopback() ? 32 : getPrefixLength(localAddress)); bit++) {
            if (bit % 8 == 0) {
                octet++;
            }
            // Sets bits from the top of each octet downward; a prefix of 20 gives 255, 255, 240,
            // 0, since the third octet gets 128+64+32+16.
            this.netmask[octet] += 1 << (8 - (bit % 8) - 1);
        }
    }

    private byte[] findLocalAddress() {
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = ifaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Takes the first IPv4 address that is neither loopback nor multicast, in
                    // whatever order the interfaces are listed.
                    if (!address.isLoopbackAddress() && !address.isMulticastAddress() && InetAddressUtils.isIPv4Address(address.getHostAddress())) {
                        return address.getAddress();
                    }
                }
            }
            return null;
        } catch (SocketException e) {
            return null;
        }
    }

    /**
     * Returns the future of the last stored host submitted, or null if the list is empty or
     * submission was refused.
     */
    private Future<?> probeKnownHosts() {
        Future<?> last = null;
        List<String> addresses = this.knownHosts.getStoredList();
        if (!(addresses == null || addresses.isEmpty())) {
            for (String address : addresses) {
                last = submitProbe(address);
            }
        }
        return last;
    }

    private void cancelPending() {
        if (this.pending != null) {
            // Only the most recently submitted probe is cancelled here; shutdownNow in stop
            // reaches the rest.
            this.pending.cancel(true);
        }
    }

    private void notifyFinished() {
        if (this.listener != null) {
            this.listener.onScanFinished();
        }
    }

    private String formatAddress() {
        StringBuilder sb = new StringBuilder();
        for (int octet : this.currentAddress) {
            sb = sb.append('.').append(octet);
        }
        sb.deleteCharAt(0);
        return sb.toString();
    }

    // Advances the current address by one, carrying over full octets
    private boolean nextAddress() {
        synchronized (lock) {
            // Also stops when the caller is no longer the runner, so an older scan's thread quits
            // stepping.
            if (this.remaining > 0 && Thread.currentThread() == this.runner) {
                for (int i = 4; i > 0; i--) {
                    if (this.currentAddress[i - 1] < 255) {
                        int[] octets = this.currentAddress;
                        int index = i - 1;
                        octets[index] = octets[index] + 1;
                        this.remaining--;
                        return true;
                    }
                    this.currentAddress[i - 1] = 0;
                }
                return false;
            }
            return false;
        }
    }

    public void start() {
        if (!this.running) {
            synchronized (lock) {
                // Assigned under the lock because submitProbe and nextAddress compare against it
                // there.
                this.runner = new Thread(this);
            }
            // The address lookup runs on the caller's thread, before the runner starts.
            prepareScan();
            this.runner.start();
        }
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (this.running) {
            this.running = false;
            if (this.executor != null) {
                synchronized (lock) {
                    // Zeroing the count under the lock makes the runner's next nextAddress return
                    // false.
                    this.remaining = 0;
                    cancelPending();
                    // shutdown refuses new probes; shutdownNow also drops the queued ones and
                    // interrupts those running.
                    this.executor.shutdown();
                    this.executor.shutdownNow();
                }
            }
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void run() {
        Future<?> last = probeKnownHosts();
        while (nextAddress()) {
            last = submitProbe(formatAddress());
        }
        if (last != null) {
            try {
                this.pending = last;
                // Waits up to 600 seconds for the last submitted probe; a timeout, a cancellation
                // by stop or a probe failure is only logged.
                this.pending.get(600L, TimeUnit.SECONDS);
            } catch (Exception e) {
                AppLog.logError("DuneSearcher", e.getMessage());
            }
        }
        synchronized (lock) {
            // Only the current runner shuts the pool down, so a stale thread cannot end a newer
            // scan's executor.
            if (Thread.currentThread() == this.runner) {
                this.executor.shutdown();
            }
        }
        this.running = false;
        // Reached after a timeout or stop too, not only after a full sweep.
        notifyFinished();
    }
}
