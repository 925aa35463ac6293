package unnamed;

import android.content.Context;

/**
 * The wake lock kind held while playing or serving: 0 full, 1 dim, 2 partial. Written by the
 * power settings list, which stores the value as text.
 */
public class PowerPreferences extends PreferencesBase {
    public static final String NAME = "power_prefs";

    PowerPreferences(Context context) {
        super(context.getApplicationContext(), NAME, Context.MODE_PRIVATE);
    }

    public int getPowerMode() {
        return Integer.parseInt(getPreferences().getString("power_mode", "1"));
    }
}
