/*
 * Finds UPnP renderers, media servers and cameras through a ControlPoint and reports them to three
 * optional listeners. Each SSDP notify, or root-device search response, yields a UDN. Alive
 * packets are looked up on the control point and tested by type; byebye packets go to the
 * listeners as removals with no type check. start runs a SearchLoop on searchThread, and stop
 * detaches the listeners and asks that loop to end. The loop shares searchLatch, searchThread and
 * controlPoint with this class.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

import ru.elrivik.upnpstack.upnp.ControlPoint;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.ssdp.SSDPPacket;

import tv.elvelin.ElveLinApplication;

public final class UpnpDeviceSearcher implements SsdpNotifyHandler, SsdpSearchResponseHandler {

    private MediaServerListener mediaServerListener;
    private DeviceSearchListener cameraListener;
    private DeviceStateListener deviceListener;

    private String avTransportId;
    private String mediaServerId;

    private SearchLoop searchLoop;
    /**
     * Released by a finishing SearchLoop and awaited by the next one, so a new loop begins only
     * after the previous one has stopped the control point.
     */
    CountDownLatch searchLatch;
    final ControlPoint controlPoint;
    /**
     * Also the monitor that SearchLoop sleeps on; notifyAll on it cuts that sleep short.
     */
    Thread searchThread;

    public UpnpDeviceSearcher(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
        final int ssdp = this.controlPoint.getSSDPPort();
        final int http = this.controlPoint.getHTTPPort();
        // Reads the control point's current ports each time, so every new searcher over the same
        // control point lowers them again; e.g. an HTTP port of 5000 becomes 4900.
        applyPorts(ssdp, http);
        searchLatch = new CountDownLatch(0);
    }

    // shifts both ports down by 100
    private void applyPorts(int ssdp, int http) {
        this.controlPoint.setHTTPPort(http - 100);

        this.controlPoint.setSSDPPort(ssdp - 100);
    }

    private void notifyDeviceRemoved(String uid) {
        if (deviceListener != null) deviceListener.onDeviceRemoved(uid);
    }

    private void handleDevice(String uid, boolean byeBye) {
        if (byeBye) {
            notifyDeviceRemoved(uid);
        } else {
            final Device device = controlPoint.getDevice(uid);
            if (device != null && isAvTransportDevice(device)) {
                notifyDeviceAdded(device);
            }
        }
    }

    private void handlePacket(SSDPPacket packet, boolean byeBye) {
        final String uid = UsnParser.extractUdn(packet.getUSN());
        // The renderer and server handlers skip the UUIDs loaded from KnownHosts, so those devices
        // produce no add or remove calls there. The camera handler sees every uid.
        if (!uid.equals(avTransportId)) handleDevice(uid, byeBye);
        if (!uid.equals(mediaServerId)) handleMediaServer(uid, byeBye);
        handleCamera(uid, byeBye);
    }

    private void notifyMediaServerRemoved(String uid) {
        if (mediaServerListener != null)
            mediaServerListener.onServerRemoved(uid);
    }

    private void handleMediaServer(String uid, boolean byeBye) {
        if (byeBye) {
            notifyMediaServerRemoved(uid);
        } else {
            final Device device = controlPoint.getDevice(uid);
            if (device != null && isMediaServer(device)) {
                notifyMediaServerAdded(device);
            }
        }
    }

    /**
     * Read on every fresh start, so a changed known renderer or server takes effect at the next
     * one.
     */
    private void loadServiceIds() {
        final KnownHosts hosts = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(KnownHosts.class);
        avTransportId = hosts.getRendererUuid();
        mediaServerId = hosts.getServerUuid();
    }

    private void notifyCameraRemoved(String uid) {
        if (cameraListener != null)
            cameraListener.onCameraRemoved(uid);
    }

    private void handleCamera(String uid, boolean byeBye) {
        if (byeBye) {
            notifyCameraRemoved(uid);
        } else {
            final Device device = controlPoint.getDevice(uid);
            if (device != null && isCamera(device)) {
                notifyCameraAdded(device);
            }
        }
    }

    /**
     * True when the device type starts with the DigitalSecurityCamera URN, in any version, or when
     * the DeviceVendor check accepts the device.
     */
    public static boolean isCamera(Device device) {
        return device.getDeviceType().startsWith("urn:schemas-upnp-org:device:DigitalSecurityCamera") || new DeviceVendor(device).isDLinkCamera();
    }

    private void notifyDeviceAdded(Device device) {
        if (deviceListener != null) deviceListener.onDeviceAdded(device);
    }

    public static boolean isAvTransportDevice(Device device) {
        final Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
        return service != null;
    }

    private void notifyMediaServerAdded(Device device) {
        if (mediaServerListener != null) mediaServerListener.onServerAdded(device);
    }

    private void notifyCameraAdded(Device device) {
        if (cameraListener != null) cameraListener.onCameraFound(device, hasMotionImageService(device));
    }

    private static boolean hasMotionImageService(Device device) {
        final Service service = device.getService("urn:schemas-upnp-org:service:DigitalSecurityCameraMotionImage:1");
        return service != null;
    }

    public static boolean isMediaServer(Device device) {
        return device.getDeviceType().startsWith("urn:schemas-upnp-org:device:MediaServer");
    }

    public void start() {
        // A live loop is only woken: notifyAll ends its current sleep, so a new search burst
        // begins at once instead of after up to twenty minutes.
        if (searchLoop != null && !searchLoop.isStopRequested()) {
            synchronized (searchThread) {
                searchThread.notifyAll();
            }
        } else {
            //clean existing search loop
            stop();
            //start new search loop
            controlPoint.addSearchResponseListener(this);
            controlPoint.addNotifyListener(this);
            loadServiceIds();
            searchLoop = new SearchLoop(this);
            searchThread = new Thread(searchLoop);
            searchThread.start();
        }
    }

    public void setCameraListener(DeviceSearchListener listener) {
        this.cameraListener = listener;
    }

    public void setDeviceListener(DeviceStateListener listener) {
        this.deviceListener = listener;
    }

    public void setMediaServerListener(MediaServerListener listener) {
        this.mediaServerListener = listener;
    }

    @Override
    public void onNotify(SSDPPacket packet) {
        handlePacket(packet, packet.isByeBye());
    }

    /**
     * Returns without waiting; the search thread finishes the shutdown and releases searchLatch.
     */
    public void stop() {
        controlPoint.removeSearchResponseListener(this);
        controlPoint.removeNotifyListener(this);
        if (searchLoop != null) {
            searchLoop.requestStop();
        }
    }

    @Override
    public void onSearchResponse(SSDPPacket packet) {
        // Only root-device responses are handled, and a search response always counts as alive.
        if (packet.isRootDevice()) handlePacket(packet, false);
    }
}
