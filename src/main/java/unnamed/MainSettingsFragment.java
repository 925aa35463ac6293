package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import tv.elvelin.R;
import tv.elvelin.preferences.SettingsFragmentActivity;

/**
 * General settings, kept in the "preferences" file that KnownHosts reads, with links to the
 * purchases and apps pages.
 */
public class MainSettingsFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager pm = getPreferenceManager();
        pm.setSharedPreferencesName("preferences");
        pm.setSharedPreferencesMode(Context.MODE_MULTI_PROCESS);
        addPreferencesFromResource(R.xml.pref_general);
        addPage(R.string.title_settings_purchases, "elvelin_settings://purchases");
        addPage(R.string.title_settings_apps, "elvelin_settings://apps");
    }

    private void addPage(int titleResId, String uri) {
        Preference page = new Preference(getActivity());
        page.setTitle(titleResId);
        Intent intent = new Intent(getActivity(), SettingsFragmentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        page.setIntent(intent);
        getPreferenceScreen().addPreference(page);
    }

    @Override
    public int getTitleResId() {
        return R.string.drawer_settings;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Goes through KnownHosts so that the media server hears of the change.
        if (getString(R.string.dlna_server_enabled).equals(key)) {
            PrefsRegistry.getInstance(getActivity()).get(KnownHosts.class)
                    .setDlnaServerEnabled(sharedPreferences.getBoolean(key, true));
        }
    }
}
