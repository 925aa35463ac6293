package unnamed;

import android.content.Context;

/**
 * State of the tester programme: membership, its Google group link, the last check and the
 * opt-out.
 */
public class TesterPreferences extends PreferencesBase {

    TesterPreferences(Context context) {
        super(context.getApplicationContext(), "tester_prefs", Context.MODE_PRIVATE);
    }

    public boolean isTester() {
        return getPreferences().getBoolean("tester", false);
    }

    public void setTester(boolean tester) {
        edit().putBoolean("tester", tester).commit();
    }

    public String getGoogleGroup() {
        return getPreferences().getString("google_group", "");
    }

    public void setGoogleGroup(String url) {
        edit().putString("google_group", url).commit();
    }

    public long getLastUpdate() {
        return getPreferences().getLong("last_update", 0L);
    }

    public void setLastUpdate(long time) {
        edit().putLong("last_update", time).commit();
    }

    public boolean isDoNotShow() {
        return getPreferences().getBoolean("do_not_show", false);
    }

    public void setDoNotShow(boolean doNotShow) {
        edit().putBoolean("do_not_show", doNotShow).commit();
    }
}
