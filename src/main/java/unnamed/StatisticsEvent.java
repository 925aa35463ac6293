/*
 * An event of one EventType with its string values. putParam refuses any key outside the type's
 * supported set, and toJson wraps the values in a SettingsSource.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StatisticsEvent {
    private final EventType event;
    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * Package-private, so events are created only through StatisticsEventBuilder or other code in
     * this package.
     */
    StatisticsEvent(final EventType event) {
        this.event = event;
    }

    public EventType getEvent() {
        return event;
    }

    public void putParam(final String key, final String value) {
        if (!event.getSupportedKeys().contains(key)) {
            throw new IllegalArgumentException("Key is not supported by event!");
        }
        // A repeated key overwrites the earlier value.
        values.put(key, value);
    }

    public String toJson() {
        return new SettingsSource(values).toJson();
    }
}
