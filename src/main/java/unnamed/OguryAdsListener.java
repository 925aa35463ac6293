/*
 * Bridges SDK ad events to the app's listeners. A missing ad becomes an OGURY failure on the
 * AdsListener, a closed ad is passed to the InterstitialCallback, and a received ad is only
 * logged.
 */
package unnamed;

final class OguryAdsListener implements PresageListener {

    final AdsListener adsListener;
    final InterstitialCallback interstitialCallback;

    OguryAdsListener(AdsListener adsListener, InterstitialCallback callback) {
        this.adsListener = adsListener;
        this.interstitialCallback = callback;
    }

    @Override
    public void onAdReceived() {
        AppLog.writeToFile("OguryAdsUtils", "Ogury ads received.");
    }

    @Override
    public void onAdNotFound() {
        // Either listener may be null, so each event checks its own target before forwarding.
        if (adsListener != null) {
            adsListener.onAdFailed(AdsType.OGURY);
        }
        AppLog.writeToFile("OguryAdsUtils", "Ogury ads not found.");
    }

    @Override
    public void onAdClosed() {
        if (interstitialCallback != null) {
            interstitialCallback.onInterstitialClosed();
        }
    }
}
