/*
 * String key-value store in the "cloud_prefs" file; a missing key reads as an empty string and
 * each write is committed synchronously.
 */
package unnamed;

import android.content.Context;

public class CloudPreferences extends PreferencesBase {

    CloudPreferences(Context context) {
        super(context.getApplicationContext(), "cloud_prefs", Context.MODE_MULTI_PROCESS);
    }

    public String getValue(String key) {
        return getPreferences().getString(key, "");
    }

    public void setValue(String key, String value) {
        edit().putString(key, value).commit();
    }
}
