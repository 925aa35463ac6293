/*
 * Lists the kinds of statistics events and the exact JSON keys each accepts. StatisticsEvent
 * rejects any other key, and StatisticsEventBuilder requires every listed key before it builds an
 * event.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public enum EventType {
    VIDEO_VIEW("appVersion", "appAssembly", "deviceOs", "deviceOsVersion",
            "deviceManufacturer", "deviceModel", "deviceId", "rendererManufacturer",
            "rendererModel", "rendererModelNumber", "contentName", "contentUrl",
            "contentProducer"),
    USER_SPEED("appAssembly", "deviceId", "serverIp", "speed"),
    USER_TEST_DATA("deviceId", "userAccount");

    /**
     * A LinkedHashSet keeps the keys in declaration order, which is the order fillMissingParams
     * copies them in.
     */
    private Set<String> supportedKeys = new LinkedHashSet<String>();

    EventType(final String... keys) {
        for (String key : keys) {
            this.supportedKeys.add(key);
        }
    }

    public Set<String> getSupportedKeys() {
        return supportedKeys;
    }
}
