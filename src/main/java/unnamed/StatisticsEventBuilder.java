/*
 * Collects trimmed string values by key and turns them into a VIDEO_VIEW or USER_SPEED event once
 * every key the type needs is present. Blank values are dropped, except for three keys that fall
 * back to "unknown".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StatisticsEventBuilder {
    private final Map<String, String> values = new HashMap<String, String>();

    private StatisticsEvent fillMissingParams(final StatisticsEvent event) {
        for (String key : event.getEvent().getSupportedKeys()) {
            // hasAllParams has already passed, so no value copied here is null. Keys that belong
            // to other event types stay in the map and are not copied, so putParam never throws
            // from this loop.
            event.putParam(key, values.get(key));
        }
        return event;
    }

    private boolean isFallbackKey(final String key) {
        return "rendererModel".equals(key) || "rendererModelNumber".equals(key) || "contentProducer".equals(key);
    }

    private boolean hasAllParams(final EventType eventType) {
        // For example, USER_SPEED needs appAssembly, deviceId, serverIp and speed; a builder
        // holding everything but serverIp returns false here, and buildUserSpeedEvent throws.
        return values.keySet().containsAll(eventType.getSupportedKeys());
    }

    public StatisticsEvent buildVideoViewEvent() {
        if (!hasAllParams(EventType.VIDEO_VIEW)) {
            throw new IllegalStateException("Some event parameters is missing!");
        }
        return fillMissingParams(new StatisticsEvent(EventType.VIDEO_VIEW));
    }

    public void putInt(String key, int value) {
        values.put(key, Integer.toString(value));
    }

    public void putString(final String key, final String value) {
        // A blank value never overwrites an earlier one. For example, putString("deviceId", "  ")
        // stores nothing, so the build later fails unless deviceId was already set, while the same
        // call for "rendererModel" stores "unknown".
        if (value == null || "".equals(value.trim())) {
            if (isFallbackKey(key)) {
                values.put(key, "unknown");
            }
        } else {
            values.put(key, value.trim());
        }
    }

    public StatisticsEvent buildUserSpeedEvent() {
        if (!hasAllParams(EventType.USER_SPEED)) {
            throw new IllegalStateException("Some event parameters is missing!");
        }
        return fillMissingParams(new StatisticsEvent(EventType.USER_SPEED));
    }
}
