package unnamed;

import java.util.HashMap;
import java.util.Map;

public class UpdateInfo {
    private final CloudListing prefs;

    public UpdateInfo(SettingsSource settingsSource) {
        prefs = new CloudListing(settingsSource);
    }

    /**
     * Returns a map that contains the stored keys and their
     * corresponding types.
     *
     * @return map of keys to types.
     */
    public static Map<String, Class<?>> getDefaults() {
        // These keys must match the ones the getters read.
        Map<String, Class<?>> defaults = new HashMap<String, Class<?>>();
        defaults.put("currentVersion", String.class);
        defaults.put("url", String.class);
        defaults.put("checksum", String.class);
        return defaults;
    }

    public String getCurrentVersion() {
        // "0" is returned when no version was ever stored. The URL and checksum default to "".
        return prefs.getString("currentVersion", "0");
    }

    public String getUrl() {
        return prefs.getString("url", "");
    }

    public String getChecksum() {
        return prefs.getString("checksum", "");
    }
}
