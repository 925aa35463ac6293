package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

/**
 * Source of media servers found by the UPnP searcher, keyed by UDN.
 */
public class DlnaService implements MediaServerListener {

    private final UpnpDeviceSearcher searcher;
    private DeviceSourceListener listener;

    public DlnaService(UpnpDeviceSearcher searcher) {
        this.searcher = searcher;
        searcher.setMediaServerListener(this);
    }

    public void setListener(DeviceSourceListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the next search burst at once.
     */
    public void refresh() {
        searcher.start();
    }

    @Override
    public void onServerAdded(Device device) {
        if (listener != null) {
            listener.onDeviceAdded(device.getUDN(), device);
        }
    }

    @Override
    public void onServerRemoved(String uid) {
        if (listener != null) {
            listener.onDeviceRemoved(uid);
        }
    }
}
