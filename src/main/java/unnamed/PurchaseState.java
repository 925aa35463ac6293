package unnamed;

/**
 * State of a product as stored in "iap_prefs". Only a validated purchase is BOUGHT.
 */
public enum PurchaseState {
    AVAILABLE,
    BOUGHT
}
