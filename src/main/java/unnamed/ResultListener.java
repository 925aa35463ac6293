package unnamed;

/**
 * Receives a billing failure.
 */
public interface ResultListener {
    void onError(BillingError error);
}
