package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import tv.elvelin.R;
import tv.elvelin.views.preference.contentproducer.ContentProducerPreferenceCategory;

/**
 * The wake lock kind kept while playing or serving, and the action chosen for each app that sent
 * media.
 */
public class ProducerPowerFragment extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager pm = getPreferenceManager();
        pm.setSharedPreferencesName(PowerPreferences.NAME);
        pm.setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen screen = pm.createPreferenceScreen(getActivity());
        ListPreference power = new ListPreference(getActivity());
        power.setKey("power_mode");
        power.setTitle(R.string.pref_title_power_mode);
        power.setEntries(R.array.power_mode_entries);
        power.setEntryValues(R.array.power_mode_values);
        power.setDefaultValue("1");
        screen.addPreference(power);
        screen.addPreference(new ContentProducerPreferenceCategory(getActivity()));
        setPreferenceScreen(screen);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_settings_apps;
    }
}
