/*
 * Watches the media router for routes that carry a Cast device and reports each one added or
 * removed to a listener. start builds a selector for the remote playback and Cast control
 * categories and registers this object with active scanning. The route callbacks then turn each
 * route's extras into a CastDevice. stop unregisters and drops the router, and the started flag
 * makes any callback that arrives after stop do nothing.
 */
package unnamed;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

public class CastDeviceFinder extends MediaRouter.Callback {
    private volatile boolean started;
    private final Context context;
    private MediaRouter router;
    private MediaRouteSelector selector;
    private CastListener listener;

    public CastDeviceFinder(Context context) {
        this.context = context;
    }

    private void initialize() {
        started = true;
        if (router == null) {
            router = MediaRouter.getInstance(context);
        }
        selector = new MediaRouteSelector.Builder()
                .addControlCategory(
                        CastMediaControlIntent.categoryForRemotePlayback())
                .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST")
                .build();
    }

    /**
     * Does nothing while already started, so repeated calls never register the callback twice.
     */
    public void start() {
        if (!started) {
            initialize();
            router.addCallback(selector, this,
                    MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }
    }

    public void setListener(CastListener listener) {
        this.listener = listener;
    }

    public void stop() {
        // Clearing the router makes the next start fetch it again before registering.
        if (router != null) {
            router.removeCallback(this);
            router = null;
        }
        started = false;
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        // Routes whose extras hold no CastDevice are skipped, as are events that arrive before a
        // listener is set or after stop.
        if (started && listener != null) {
            CastDevice device = CastDevice
                    .getFromBundle(route.getExtras());
            if (device != null) {
                listener.onCastDeviceAdded(device);
            }
        }
    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        if (started && listener != null) {
            CastDevice device = CastDevice
                    .getFromBundle(route.getExtras());
            if (device != null) {
                listener.onCastDeviceRemoved(device);
            }
        }
    }

}
