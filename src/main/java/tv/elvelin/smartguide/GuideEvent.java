/*
 * A guide command made of a type and a parameter map, where each EventType lists the parameter
 * keys it takes. setParam silently drops any key that the type does not list. As a result, only
 * the two state-listener types can carry the "state_listener" value.
 */
package tv.elvelin.smartguide;

import java.util.HashMap;
import java.util.Map;

public class GuideEvent {
    public enum EventType {
        ELVELIN_PLAYER_SELECT, DLNA_SELECT,
        ADD_STATE_LISTENER("state_listener"),
        REMOVE_STATE_LISTENER("state_listener"),
        CLOSE;
        private final String[] keys;

        EventType(String... keys) {
            this.keys = keys;
        }

        public boolean accepts(String key) {
            boolean result = false;
            for (String k : keys) {
                if (k.equals(key)) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    private final Map<String, Object> params = new HashMap<>();
    private final EventType type;

    public GuideEvent(EventType type) {
        this.type = type;
    }

    public <T> T getParam(String key) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) params.get(key);
    }

    public EventType getType() {
        return type;
    }

    public void setParam(String key, Object value) {
        if (type.accepts(key)) {
            params.put(key, value);
        }
    }
}
