package tv.elvelin.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.elvelin.preferences.SettingsTest.tap;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standins.BackendStandIn;
import tv.elvelin.R;
import tv.elvelin.MainScreenTest;
import tv.elvelin.preferences.SettingsFragmentActivity;
import tv.elvelin.purchase.error.PurchaseErrorActivity;
import tv.elvelin.services.ServiceRun;
import unnamed.BillingClient;
import unnamed.ConnectionProfile;
import unnamed.IapPreferences;
import unnamed.PrefsRegistry;
import unnamed.Product;
import unnamed.PurchaseState;

/**
 * Purchases: the store's billing service is a Stub this test owns; the app validates each purchase over HTTPS with its
 * own trust store (res/raw/key) against the backend stand-in on the profile's host.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Store store = new Store();
    private BackendStandIn backend;

    /** The store's billing service as this test sets it: owns what it is given, sells through a buy intent. */
    private class Store extends IInAppBillingService.Stub {
        final ArrayList<String> data = new ArrayList<>();
        final ArrayList<String> signatures = new ArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle buy = new Bundle();
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent("buy").putExtra("sku", sku),
                    PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle owned = new Bundle();
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return owned;
        }
    }

    private static String purchase(Product product) {
        return "{\"orderId\":\"GPA.1\",\"packageName\":\"tv.elvelin\",\"productId\":\"" + product.getProductId()
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + product.name() + "\"}";
    }

    private IapPreferences iap() {
        return PrefsRegistry.getInstance(app).get(IapPreferences.class);
    }

    @Before
    public void setUp() throws Exception {
        ComponentName vending = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(vending);
        shadowOf(app.getPackageManager()).addIntentFilterForService(vending, new IntentFilter(BIND));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
                vending, store);

        backend = new BackendStandIn(Uri.parse(ConnectionProfile.getInstance().getHttpsBaseUrl()).getPort());
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void boughtOnThePurchasesPageOnlyOnceTheBackendAcceptsIt() throws Exception {
        MainScreenTest.launch();
        SettingsFragmentActivity screen = Robolectric.buildActivity(SettingsFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("elvelin_settings://purchases"))).setup().get();
        PreferenceFragment page = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.main_container);
        Preference noAds = page.findPreference(Product.NO_ADS.name());
        // The products can be bought only once purchases are enabled.
        assertFalse(noAds.isEnabled());
        tap(page, page.findPreference(IapPreferences.UNLOCK_KEY));
        assertTrue(noAds.isEnabled());

        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase(Product.NO_ADS)).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        // The backend refuses by default: the product stays for sale.
        tap(page, noAds);
        assertEquals(BillingClient.REQUEST_CODE, shadowOf(screen).getLastIntentSenderRequest().requestCode);
        shadowOf(screen).callOnActivityResult(BillingClient.REQUEST_CODE, Activity.RESULT_OK, bought);
        ServiceRun.await("refused", () -> backend.validations.size() == 1);
        assertTrue(noAds.isEnabled());
        // Accepted once the test says so; the app validates one purchase at a time, so this answer comes second.
        backend.acceptPurchases();
        tap(page, noAds);
        shadowOf(screen).callOnActivityResult(BillingClient.REQUEST_CODE, Activity.RESULT_OK, bought);
        // The page hears of the state on the main thread, after the state is written.
        ServiceRun.await("bought", () -> "Bought".equals(String.valueOf(noAds.getSummary())));
        assertTrue(iap().isPurchaseState(Product.NO_ADS, PurchaseState.BOUGHT));
        assertEquals("c2lnbmVk", backend.validations.get(1).getString("signature"));
        assertTrue(backend.validations.get(1).getString("jsonPurchaseInfo").contains("token-NO_ADS"));
        assertFalse(noAds.isEnabled());
        // The no-ads gate opens: the launcher stops the ad network.
        assertTrue(app.getSharedPreferences("presage", 0).getBoolean("kill_sdk", false));
    }

    @Test
    public void restoreOnStartTakesBackWhatTheBackendRefuses() throws Exception {
        store.data.add(purchase(Product.NO_ADS));
        store.signatures.add("c2lnbmVk");
        iap().setPurchaseState(Product.NO_ADS, PurchaseState.BOUGHT);
        MainScreenTest.launch();
        ServiceRun.await("refused", () -> iap().isPurchaseState(Product.NO_ADS, PurchaseState.AVAILABLE));
        assertEquals(1, backend.validations.size());
    }

    @Test
    public void withTheBackendDownVerificationFailsOnTheErrorScreenAndNothingIsBought() throws Exception {
        backend.close();
        store.data.add(purchase(Product.TORRENT_STREAM));
        store.signatures.add("c2lnbmVk");
        app.getSharedPreferences("iap_prefs", 0).edit().putBoolean(IapPreferences.UNLOCK_KEY, true).commit();
        MainScreenTest.launch();
        ServiceRun.await("error screen", () -> shadowOf(app).peekNextStartedActivity() != null
                && PurchaseErrorActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(PurchaseState.AVAILABLE, iap().getPurchaseState(Product.TORRENT_STREAM));

        PurchaseErrorActivity error = Robolectric.buildActivity(PurchaseErrorActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) error.getSupportFragmentManager()
                .findFragmentByTag("BillingErrorDialogFragment")).getDialog();
        assertEquals("The purchase could not be verified.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error.isFinishing());
    }
}
