package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import tv.elvelin.ElveLinApplication;

/**
 * Builds the device sources on the service's UPnP searcher: players, media servers and cameras.
 */
public class DeviceDiscovery implements ServiceRegistry {

    private final Map<Class<?>, Object> services = new HashMap<>();

    public DeviceDiscovery(UpnpDeviceSearcher searcher) {
        Context context = ElveLinApplication.getInstance();
        services.put(PlaybackService.class, new PlaybackService(context, searcher));
        services.put(DlnaService.class, new DlnaService(searcher));
        services.put(CameraService.class, new CameraService(context.getContentResolver(), searcher));
    }

    @Override
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
