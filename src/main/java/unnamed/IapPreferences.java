package unnamed;

import android.content.Context;

/**
 * Purchase states in "iap_prefs", one key per Product name, and the switch that unlocks the
 * purchase screens.
 */
public class IapPreferences extends PreferencesBase {
    public static final String UNLOCK_KEY = "purchases_unlocked";

    IapPreferences(Context context) {
        super(context.getApplicationContext(), "iap_prefs", Context.MODE_PRIVATE);
    }

    public PurchaseState getPurchaseState(Product product) {
        return PurchaseState.valueOf(getPreferences().getString(product.name(), PurchaseState.AVAILABLE.name()));
    }

    public boolean isPurchaseState(Product product, PurchaseState state) {
        return getPurchaseState(product) == state;
    }

    public void setPurchaseState(Product product, PurchaseState state) {
        edit().putString(product.name(), state.name()).commit();
    }

    public boolean isEnabled() {
        return getPreferences().getBoolean(UNLOCK_KEY, false);
    }
}
