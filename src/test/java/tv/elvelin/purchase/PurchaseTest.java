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
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
 * Purchases: the store's billing service is a Stub this test owns, and the app's validation server is this test's
 * HTTPS server on the profile's host (127.0.0.1:8089), with a certificate the test hands to the app as its trust store.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final char[] SECRET = "localsecret".toCharArray();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Store store = new Store();
    private final List<String> validated = new ArrayList<>();
    /** The server refuses (403) the purchases of this product id and confirms (200) the others. */
    private volatile String refused = "none";
    private HttpsServer server;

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

        KeyStore keys = KeyStore.getInstance("BKS");
        keys.load(getClass().getResourceAsStream("/validation.bks"), SECRET);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, SECRET);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                params.setProtocols(new String[]{"TLSv1.2"});
            }
        });
        server.createContext("/elvelin-connector/rs/elvelin/purchase/validation/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            validated.add(body);
            exchange.sendResponseHeaders(body.contains(refused) ? 403 : 200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The app trusts this test's server: its trust store (res/raw/key, a placeholder as shipped) is the test's. */
    private void trustTheTestServer() {
        Resources shipped = app.getResources();
        ConnectionProfile.init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return id == R.raw.key ? PurchaseTest.class.getResourceAsStream("/validation.bks") : super.openRawResource(id);
                    }
                };
            }
        });
    }

    @Test
    public void boughtOnThePurchasesPageOnlyOnceTheServerAnswers200() throws Exception {
        trustTheTestServer();
        MainScreenTest.launch();
        SettingsFragmentActivity screen = Robolectric.buildActivity(SettingsFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("elvelin_settings://purchases"))).setup().get();
        PreferenceFragment page = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.main_container);
        Preference noAds = page.findPreference(Product.NO_ADS.name());
        // The products can be bought only once purchases are enabled.
        assertFalse(noAds.isEnabled());
        tap(page, page.findPreference(IapPreferences.UNLOCK_KEY));
        assertTrue(noAds.isEnabled());

        tap(page, noAds);
        assertEquals(BillingClient.REQUEST_CODE, shadowOf(screen).getLastIntentSenderRequest().requestCode);
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase(Product.NO_ADS)).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        shadowOf(screen).callOnActivityResult(BillingClient.REQUEST_CODE, Activity.RESULT_OK, bought);
        // The page hears of the state on the main thread, after the state is written.
        ServiceRun.await("bought", () -> "Bought".equals(String.valueOf(noAds.getSummary())));
        assertTrue(iap().isPurchaseState(Product.NO_ADS, PurchaseState.BOUGHT));
        assertTrue(validated.get(0).contains("\"signature\":\"c2lnbmVk\""));
        assertTrue(validated.get(0).contains("token-NO_ADS"));
        assertFalse(noAds.isEnabled());
    }

    @Test
    public void restoreOnStartKeepsOnlyWhatTheServerConfirms() throws Exception {
        trustTheTestServer();
        refused = "no_ads";
        for (Product owned : new Product[]{Product.NO_ADS, Product.TORRENT_STREAM}) {
            store.data.add(purchase(owned));
            store.signatures.add("c2lnbmVk");
        }
        iap().setPurchaseState(Product.NO_ADS, PurchaseState.BOUGHT);
        MainScreenTest.launch();
        // Checked in the store's order, one at a time: once the second is bought the first is settled.
        ServiceRun.await("restored", () -> iap().isPurchaseState(Product.TORRENT_STREAM, PurchaseState.BOUGHT));
        assertEquals(2, validated.size());
        assertEquals(PurchaseState.AVAILABLE, iap().getPurchaseState(Product.NO_ADS));
    }

    @Test
    public void withTheShippedTrustStoreVerificationFailsOnTheErrorScreenAndNothingIsBought() throws Exception {
        store.data.add(purchase(Product.TORRENT_STREAM));
        store.signatures.add("c2lnbmVk");
        app.getSharedPreferences("iap_prefs", 0).edit().putBoolean(IapPreferences.UNLOCK_KEY, true).commit();
        MainScreenTest.launch();
        ServiceRun.await("error screen", () -> shadowOf(app).peekNextStartedActivity() != null
                && PurchaseErrorActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        assertTrue(validated.isEmpty());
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
