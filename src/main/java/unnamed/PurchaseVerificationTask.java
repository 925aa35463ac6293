/*
 * Validates a list of purchases one at a time on the calling thread, reports each result or error
 * to the listener, then calls onFinished once.
 */
package unnamed;

import java.util.List;

public class PurchaseVerificationTask implements Runnable {
    private final List<Purchase> purchases;
    private final PurchaseVerificationListener listener;
    private final PurchaseValidator validator;

    public PurchaseVerificationTask(List<Purchase> purchases, PurchaseValidator validator, PurchaseVerificationListener listener) {
        this.purchases = purchases;
        this.listener = listener;
        this.validator = validator;
    }

    private void verifyPurchase(Purchase purchase) {
        try {
            PurchaseState state = validator.validate(purchase);
            listener.onVerified(Product.fromProductId(purchase.getProductId()), state);
        } catch (Exception e) {
            listener.onError(BillingError.ERROR_VERIFICATION_FAILED);
        }
    }

    @Override
    public void run() {
        for (Purchase purchase : purchases) {
            verifyPurchase(purchase);
        }
        listener.onFinished();
    }
}
