/*
 * Callbacks for billing service binding; errors arrive through the inherited ResultListener.
 */
package unnamed;

import com.android.vending.billing.IInAppBillingService;

public interface BillingServiceListener extends ResultListener {
    void onConnected(IInAppBillingService billingService);
    void onDisconnected();
}
