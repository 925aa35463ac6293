/*
 * Shows one purchase item per available product SKU, stored in the private "iap_prefs" file, and
 * buys through the shared BillingManager. onCreate gets the billing manager and view model first,
 * because both private setup methods read the view model's per-SKU state. A click stores a
 * PurchaseFlow and starts the purchase. The result that arrives with request code 99 is handed to
 * that flow, and preference-change callbacks refresh item states.
 */
package tv.elvelin.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import java.util.EnumSet;

import tv.elvelin.views.preference.PurchasePreference;

import unnamed.BillingManager;
import unnamed.ModelProvider;
import unnamed.ProductSku;
import unnamed.PurchaseFlow;
import unnamed.PurchaseResultHandler;
import unnamed.PurchaseState;
import unnamed.PurchaseViewModel;

/**
 * Preference screen for in-app purchases.
 */
public class PurchaseSettingsActivity extends BaseSettingsActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private PreferenceGroup preferenceGroup;

	private BillingManager billingManager;

	private PurchaseViewModel purchaseViewModel;

	/**
	 * Replaced on every click, so a purchase result is handled by the flow of the most recently
	 * clicked SKU.
	 */
	private PurchaseResultHandler purchaseFlow;

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The cast holds because this listener is only set on the PurchasePreference items built
		// in applyWallpaperBackground.
		ProductSku sku = ((PurchasePreference) preference).getSku();
		purchaseFlow = new PurchaseFlow(this, EnumSet.of(sku));
		billingManager.purchase(this, sku);
		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (isUnlockPreference(key)) {
			checkPendingPurchases();
		} else {
			// Any key other than the unlock key must be a ProductSku constant name, since enum
			// valueOf throws IllegalArgumentException otherwise.
			ProductSku sku = ProductSku.valueOf(key);
			updatePurchaseState(sku);
		}
	}

	private boolean isUnlockPreference(String key) {
		return getString(2131165471).equals(key);
	}

	private void checkPendingPurchases() {
		if (purchaseViewModel.isPurchaseEnabled()) {
			billingManager.refreshPurchases();
		}
	}

	private void updatePurchaseState(ProductSku sku) {
		PurchaseState state = purchaseViewModel.getState(sku);
		Preference preference = preferenceGroup.findPreference(sku.name());

		// When no item has that key, findPreference yields null and the state change is ignored.
		if (preference != null) {
			((PurchasePreference) preference).setPurchaseState(state);
		}
	}

	/**
	 * Loads the purchase preferences, stored in the in-app purchase preference file.
	 */
	private void hideActionBarOnLegacy() {
		PreferenceManager pm = getPreferenceManager();
		// The name and mode must be set before addPreferencesFromResource, so that the inflated
		// preferences read and write "iap_prefs".
		pm.setSharedPreferencesName("iap_prefs");
		pm.setSharedPreferencesMode(Context.MODE_PRIVATE);
		addPreferencesFromResource(2131034114);
		preferenceGroup = (PreferenceGroup) findPreference(getString(2131165462));
	}

	private void applyWallpaperBackground() {
		for (ProductSku sku : ProductSku.available()) {
			PurchasePreference item = new PurchasePreference(this, sku);
			item.setPurchaseState(purchaseViewModel.getState(sku));
			item.setOnPreferenceClickListener(this);
			preferenceGroup.addPreference(item);
			// Each item's enabled state follows the preference with the unlock key, the same key
			// that isUnlockPreference checks.
			item.setDependency(getString(2131165471));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 99) {
			billingManager.handlePurchaseResult(data, purchaseFlow);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billingManager = BillingManager.getInstance();
		purchaseViewModel = ModelProvider.getInstance(this).get(PurchaseViewModel.class);
		hideActionBarOnLegacy();
		applyWallpaperBackground();
		billingManager.bind();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A plain pause keeps the listener and the billing binding; both are released only when
		// the activity is finishing.
		if (isFinishing()) {
			purchaseViewModel.unregisterListener(this);
			billingManager.unbind();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		purchaseViewModel.registerListener(this);
	}

}
