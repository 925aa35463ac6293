/*
 * Told when an interstitial ad has been closed. It is handed to OguryAdsListener and to the ads
 * activity.
 */
package unnamed;

public interface InterstitialCallback {
    void onInterstitialClosed();
}
