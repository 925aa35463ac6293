/*
 * Persists a kill flag for the Presage SDK from the NO_ADS purchase and requests its interstitial
 * ads. applyRemovalState saves the flag from the current purchase state, then initialises and
 * starts the SDK. observeRemoval keeps watching the purchase preferences, so a later purchase sets
 * the flag through setSdkKilled. Interstitial loads go through OguryAdsListener, which reports
 * back to the given AdsListener and InterstitialCallback.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import io.presage.services.AbstractPresageService;

public final class AdRemovalManager {
    // Preferences hold their listeners weakly, so the one registered is kept here.
    private static AdRemovalPreferenceListener removalListener;

    public static void applyRemovalState(Context context) {
        IapPreferences settings =
                PrefsRegistry.getInstance(context).get(IapPreferences.class);
        // The flag is written before init and start, so the SDK starts with the current purchase
        // state already saved.
        setSdkKilled(context, settings.isPurchaseState(
                Product.NO_ADS, PurchaseState.BOUGHT));
        PresageSdk.getInstance().init(context);
        PresageSdk.getInstance().start();
    }

    public static void loadInterstitial(AdsListener listener, InterstitialCallback callback) {
        registerInterstitial(listener, callback);
    }

    public static void observeRemoval(Context context) {
        IapPreferences settings =
                PrefsRegistry.getInstance(context).get(IapPreferences.class);
        // Each call replaces the stored reference, so this field keeps only the latest listener
        // alive.
        removalListener = new AdRemovalPreferenceListener(settings, context);
        settings.registerListener(removalListener);
    }

    static void setSdkKilled(Context context, boolean state) {
        if (state) {
            // Only when killing: the running service, if there is one, gets c() before the flag is
            // saved.
            AbstractPresageService service =
                    (AbstractPresageService) PresageSdk.getInstance().getService();
            if (service != null) {
                service.c();
            }
        }
        SharedPreferences prefs =
                context.getSharedPreferences("presage", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored when this returns. A false state is
        // saved as well as a true one.
        prefs.edit().putBoolean("kill_sdk", state).commit();
    }

    private static void registerInterstitial(AdsListener listener,
                                             InterstitialCallback callback) {
        PresageSdk.getInstance().loadAd("interstitial",
                new OguryAdsListener(listener, callback));
    }
}
