package tv.elvelin.views.preference;

import android.content.Context;

import tv.elvelin.R;

import unnamed.Product;
import unnamed.PurchaseState;

/**
 * One product row on the purchases screen; it can be clicked only while the product is not bought.
 */
public class PurchasePreference extends ElvelinPreference {
    private final Product sku;

    public PurchasePreference(Context context, Product sku) {
        super(context);
        this.sku = sku;
        setKey(sku.name());
        setPersistent(false);
        setTitle(sku.getTitleResId());
    }

    public Product getSku() {
        return sku;
    }

    public void setPurchaseState(PurchaseState state) {
        boolean bought = state == PurchaseState.BOUGHT;
        setSummary(bought ? R.string.purchase_state_bought : R.string.purchase_state_available);
        setEnabled(!bought);
    }
}
