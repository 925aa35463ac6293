/*
 * Waits for the NO_ADS purchase to become BOUGHT, then sets the SDK kill flag and stops listening.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

final class AdRemovalPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final IapPreferences settings;
    final Context context;

    AdRemovalPreferenceListener(IapPreferences settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        // Other keys and non-BOUGHT states are ignored. The state is read from settings, not from
        // the passed preferences.
        if (key.equals(Product.NO_ADS.name()) && settings.isPurchaseState(
                Product.NO_ADS, PurchaseState.BOUGHT)) {
            AdRemovalManager.setSdkKilled(context, true);
            // Unregistering right after the kill keeps later changes from triggering it again.
            settings.unregisterListener(this);
        }
    }
}
