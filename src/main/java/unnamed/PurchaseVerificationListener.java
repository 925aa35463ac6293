/*
 * Receives each verified product with its state, then a single call once a whole batch is done.
 */
package unnamed;

public interface PurchaseVerificationListener extends ResultListener {
    void onVerified(Product product, PurchaseState state);
    void onFinished();
}
