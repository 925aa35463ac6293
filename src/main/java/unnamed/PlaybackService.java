package unnamed;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;

import ru.elrivik.upnpstack.upnp.Device;

/**
 * Source of players: UPnP renderers from the searcher, Dune players from the subnet scan, Cast
 * devices from the media router, and the phone's own player under id "0".
 */
public class PlaybackService implements DeviceStateListener, ScanListener, CastListener {

    private final Context context;
    private final UpnpDeviceSearcher searcher;
    private final NetworkScanner scanner;
    private final CastDeviceFinder castFinder;
    private DeviceSourceListener deviceListener;
    private SearchStateListener searchListener;

    public PlaybackService(Context context, UpnpDeviceSearcher searcher) {
        this.context = context;
        this.searcher = searcher;
        this.scanner = new NetworkScanner(context);
        this.castFinder = new CastDeviceFinder(context);
        searcher.setDeviceListener(this);
        scanner.setListener(this);
        castFinder.setListener(this);
    }

    /**
     * The phone's own player is offered to each new device listener at once.
     */
    public void setListener(DeviceSourceListener listener) {
        deviceListener = listener;
        if (listener != null) {
            listener.onDeviceAdded("0", context);
        }
    }

    public void setListener(SearchStateListener listener) {
        searchListener = listener;
    }

    /**
     * Wakes the UPnP search and starts a Dune scan and the Cast route scan; the search counts as
     * finished when the Dune scan ends.
     */
    public void startSearch() {
        if (searchListener != null) {
            searchListener.onSearchStarted();
        }
        searcher.start();
        castFinder.start();
        scanner.start();
    }

    public void stopSearch() {
        scanner.stop();
        castFinder.stop();
    }

    private void notifyAdded(String key, Object device) {
        if (deviceListener != null) {
            deviceListener.onDeviceAdded(key, device);
        }
    }

    private void notifyRemoved(String key) {
        if (deviceListener != null) {
            deviceListener.onDeviceRemoved(key);
        }
    }

    @Override
    public void onDeviceAdded(Device device) {
        notifyAdded(device.getUDN(), device);
    }

    @Override
    public void onDeviceRemoved(String uid) {
        notifyRemoved(uid);
    }

    @Override
    public void onDeviceFound(DuneDevice device) {
        notifyAdded(device.getAddress(), device);
    }

    @Override
    public void onScanFinished() {
        if (searchListener != null) {
            searchListener.onSearchFinished();
        }
    }

    @Override
    public void onCastDeviceAdded(CastDevice device) {
        notifyAdded(device.getDeviceId(), device);
    }

    @Override
    public void onCastDeviceRemoved(CastDevice device) {
        notifyRemoved(device.getDeviceId());
    }
}
