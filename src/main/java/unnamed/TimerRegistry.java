/*
 * Keeps a static map of TransferMeter objects keyed by a string id, guarded by the map's own lock.
 * getTimer returns or creates the meter for a key. takeTimer removes the meter for a key, empties
 * the whole map and puts the taken meter back only while it has no rate yet.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class TimerRegistry {
    private static final Map<String, TransferMeter> cache = new HashMap<>();

    public static TransferMeter getTimer(String mac) {
        TransferMeter meter;
        synchronized (cache) {
            if (!cache.containsKey(mac)) {
                cache.put(mac, new TransferMeter());
            }
            meter = cache.get(mac);
        }
        return meter;
    }

    public static TransferMeter takeTimer(String mac) {
        TransferMeter meter;
        synchronized (cache) {
            meter = cache.remove(mac);
            if (meter == null) {
                meter = new TransferMeter();
            }
            // The meters of all other keys are discarded here, so after a take the map holds at
            // most the taken meter.
            cache.clear();
            // a meter without a usable rate yet is kept for further measuring
            if (meter.getKbps() == 0) {
                cache.put(mac, meter);
            }
        }
        return meter;
    }
}
