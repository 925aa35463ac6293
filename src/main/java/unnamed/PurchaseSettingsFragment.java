package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import tv.elvelin.R;
import tv.elvelin.views.preference.PurchasePreference;

/**
 * The products and their states from "iap_prefs". The rows work only while the unlock box is
 * checked; a click starts the purchase, whose result the activity hands to handleActivityResult.
 */
public class PurchaseSettingsFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private IapPreferences purchases;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchases = PrefsRegistry.getInstance(getActivity()).get(IapPreferences.class);
        PreferenceManager pm = getPreferenceManager();
        pm.setSharedPreferencesName("iap_prefs");
        pm.setSharedPreferencesMode(Context.MODE_PRIVATE);
        PreferenceScreen screen = pm.createPreferenceScreen(getActivity());
        // Set first: setDependency looks the unlock box up in this screen.
        setPreferenceScreen(screen);
        CheckBoxPreference unlock = new CheckBoxPreference(getActivity());
        unlock.setKey(IapPreferences.UNLOCK_KEY);
        unlock.setTitle(R.string.pref_title_purchases_unlock);
        screen.addPreference(unlock);
        for (Product product : Product.available()) {
            PurchasePreference item = new PurchasePreference(getActivity(), product);
            item.setPurchaseState(purchases.getPurchaseState(product));
            item.setOnPreferenceClickListener(this);
            screen.addPreference(item);
            item.setDependency(IapPreferences.UNLOCK_KEY);
        }
    }

    public void handleActivityResult(Intent data) {
        BillingClient.getInstance().handlePurchaseResult(data);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_settings_purchases;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BillingClient.getInstance().purchase(getActivity(), ((PurchasePreference) preference).getSku());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        purchases.registerListener(this);
    }

    @Override
    public void onPause() {
        purchases.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (IapPreferences.UNLOCK_KEY.equals(key)) {
            if (purchases.isEnabled()) {
                BillingClient.getInstance().refreshPurchases();
            }
        } else {
            Product product = Product.valueOf(key);
            Preference item = findPreference(key);
            if (item != null) {
                ((PurchasePreference) item).setPurchaseState(purchases.getPurchaseState(product));
            }
        }
    }
}
