package unnamed;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object as a map. Nested objects are SettingsSource and arrays JsonArray, as
 * SettingsParser builds them; toJson and toString give the JSON text.
 */
public class SettingsSource extends HashMap<String, Object> {

    public SettingsSource() {
    }

    public SettingsSource(Map<String, ?> values) {
        super(values);
    }

    public String toJson() {
        return new JSONObject(this).toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
