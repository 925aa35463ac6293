/*
 * Base for named SharedPreferences stores: subclasses read through getPreferences, write through
 * edit, and register change listeners on the same store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesBase {
    private final Context context;
    private final int mode;
    private final String name;
    private SharedPreferences preferences;

    protected PreferencesBase(Context context, String name, int mode) {
        this.context = context;
        this.mode = mode;
        this.name = name;
        this.preferences = context.getSharedPreferences(name, mode);
    }

    protected SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    protected SharedPreferences getPreferences() {
        // Fetched again on every read. edit() uses whichever instance was fetched last, which is
        // the constructor's until the first read.
        preferences = context.getSharedPreferences(name, mode);
        return preferences;
    }

    protected Context getContext() {
        return context;
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
