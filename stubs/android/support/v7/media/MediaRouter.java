// Stand-in for the support library's mediarouter-v7 MediaRouter (not served here). Routes are
// published with publishRoute/removeRoute (a Cast device stand-in puts its CastDevice in the
// extras); callbacks whose selector shares a control category hear of them, and an active scan
// reports the routes already published.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static MediaRouter instance;

    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private final List<RouteInfo> routes = new ArrayList<>();

    public static abstract class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        private final Bundle extras;
        private final List<String> categories;

        RouteInfo(Bundle extras, List<String> categories) {
            this.extras = extras;
            this.categories = categories;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        List<RouteInfo> known;
        synchronized (this) {
            callbacks.put(callback, selector);
            known = new ArrayList<>(routes);
        }
        if ((flags & CALLBACK_FLAG_PERFORM_ACTIVE_SCAN) != 0) {
            for (RouteInfo route : known) {
                if (selector.matches(route.categories)) {
                    callback.onRouteAdded(this, route);
                }
            }
        }
    }

    public synchronized void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public RouteInfo publishRoute(Bundle extras, String... controlCategories) {
        RouteInfo route = new RouteInfo(extras, Arrays.asList(controlCategories));
        Map<Callback, MediaRouteSelector> targets;
        synchronized (this) {
            routes.add(route);
            targets = new LinkedHashMap<>(callbacks);
        }
        for (Map.Entry<Callback, MediaRouteSelector> entry : targets.entrySet()) {
            if (entry.getValue().matches(route.categories)) {
                entry.getKey().onRouteAdded(this, route);
            }
        }
        return route;
    }

    public void removeRoute(RouteInfo route) {
        Map<Callback, MediaRouteSelector> targets;
        synchronized (this) {
            routes.remove(route);
            targets = new LinkedHashMap<>(callbacks);
        }
        for (Map.Entry<Callback, MediaRouteSelector> entry : targets.entrySet()) {
            if (entry.getValue().matches(route.categories)) {
                entry.getKey().onRouteRemoved(this, route);
            }
        }
    }
}
