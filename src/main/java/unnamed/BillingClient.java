package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.purchase.error.PurchaseErrorActivity;

/**
 * In-app billing v3: binds the store's billing service, restores owned products, starts a
 * purchase (request code 99) and takes its result. Every purchase is checked by the app's server
 * (PurchaseValidator) before its product is stored as BOUGHT; owned products the store no longer
 * lists go back to AVAILABLE. Errors open the billing error screen when it is enabled.
 */
public final class BillingClient implements BillingServiceListener, PurchaseVerificationListener {
    public static final int REQUEST_CODE = 99;
    private static BillingClient instance;

    private final Context context = ElveLinApplication.getInstance();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final BillingServiceConnection connection = new BillingServiceConnection();
    private IInAppBillingService service;
    private boolean bound;

    public static synchronized BillingClient getInstance() {
        // Follows the application object, of which a process normally has exactly one.
        if (instance == null || instance.context != ElveLinApplication.getInstance()) {
            instance = new BillingClient();
        }
        return instance;
    }

    private IapPreferences getPreferences() {
        return PrefsRegistry.getInstance(context).get(IapPreferences.class);
    }

    public void connectAndRestore() {
        if (!bound) {
            bound = true;
            connection.bind(context, this);
        }
    }

    public void disconnect() {
        if (bound) {
            bound = false;
            if (service != null) {
                connection.unbind(context);
            }
        }
    }

    public void onNetworkRestored() {
        if (service != null) {
            refreshPurchases();
        } else {
            connectAndRestore();
        }
    }

    public void refreshPurchases() {
        final IInAppBillingService billing = service;
        if (billing == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle owned = billing.getPurchases(3, context.getPackageName(), "inapp", null);
                    if (owned.getInt("RESPONSE_CODE") != 0) {
                        onError(BillingError.ERROR_INVALID_RESPONSE);
                        return;
                    }
                    List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    List<Purchase> purchases = new ArrayList<Purchase>();
                    EnumSet<Product> listed = EnumSet.noneOf(Product.class);
                    for (int i = 0; i < data.size(); i++) {
                        Purchase purchase = new Purchase(data.get(i), signatures.get(i));
                        purchases.add(purchase);
                        listed.add(Product.fromProductId(purchase.getProductId()));
                    }
                    // Products the store no longer lists are not owned any more.
                    for (Product product : EnumSet.complementOf(listed)) {
                        getPreferences().setPurchaseState(product, PurchaseState.AVAILABLE);
                    }
                    new PurchaseVerificationTask(purchases, new PurchaseValidator(), BillingClient.this).run();
                } catch (RemoteException e) {
                    onError(BillingError.ERROR_REMOTE_EXCEPTION);
                } catch (Exception e) {
                    onError(BillingError.ERROR_CANNOT_PARSE_PURCHASE);
                }
            }
        });
    }

    public void purchase(Activity activity, Product product) {
        if (service == null) {
            onError(BillingError.ERROR_BILLING_UNAVAILABLE);
            return;
        }
        try {
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), product.getProductId(), "inapp", "");
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            if (buy.getInt("RESPONSE_CODE") != 0 || intent == null) {
                onError(BillingError.ERROR_BILLING_UNAVAILABLE);
                return;
            }
            activity.startIntentSenderForResult(intent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            onError(BillingError.ERROR_REMOTE_EXCEPTION);
        }
    }

    /**
     * Takes the data of a finished purchase (request code 99) and has it verified.
     */
    public void handlePurchaseResult(Intent data) {
        if (data == null || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            return;
        }
        try {
            final Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                    data.getStringExtra("INAPP_DATA_SIGNATURE"));
            executor.execute(new PurchaseVerificationTask(Collections.singletonList(purchase),
                    new PurchaseValidator(), this));
        } catch (Exception e) {
            onError(BillingError.ERROR_CANNOT_PARSE_PURCHASE);
        }
    }

    @Override
    public void onConnected(IInAppBillingService billingService) {
        try {
            if (billingService.isBillingSupported(3, context.getPackageName(), "inapp") != 0) {
                onError(BillingError.ERROR_BILLING_V3_UNSUPPORTED);
                return;
            }
        } catch (RemoteException e) {
            onError(BillingError.ERROR_REMOTE_EXCEPTION);
            return;
        }
        service = billingService;
        refreshPurchases();
    }

    @Override
    public void onDisconnected() {
        service = null;
    }

    @Override
    public void onVerified(Product product, PurchaseState state) {
        getPreferences().setPurchaseState(product, state);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(BillingError error) {
        PurchaseErrorActivity.startIfEnabled(context, error);
    }
}
