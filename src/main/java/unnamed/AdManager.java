/*
 * Singleton that decides which ad, if any, to show after the ad loader reports ready providers,
 * and relays onInterstitialClosed to the registered callback whenever nothing is shown.
 * startCountdown starts a five-minute countdown and asks the loader to begin loading with this
 * object as the listener. onAdsReady then picks one provider from the map. Every entry point does
 * nothing but notify or return once the NO_ADS product is bought.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;
import java.util.Random;

import tv.elvelin.ElveLinApplication;

/**
 * Handles ads lifecycle.
 */
public final class AdManager implements AdsReadyCallback, InterstitialCallback {
    /**
     * Created eagerly when the class loads, and the constructor reads the IAP preferences through
     * the application instance, so that instance must already exist.
     */
    private static final AdManager INSTANCE = new AdManager();
    private final AdsManager ads = new AdsManager();
    private final IapPreferences iap;
    private CancellableCountdown countdown;
    /**
     * Drawn from 0..99 on each initAds; values 0..32, which is 33 of the 100, enable the ELVELIN
     * provider.
     */
    private int randomBucket;
    private InterstitialCallback callback;

    private AdManager() {
        iap = PrefsRegistry.getInstance(ElveLinApplication.getInstance())
                .get(IapPreferences.class);
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private boolean isAdsEnabled() {
        return !iap.isPurchaseState(Product.NO_ADS, PurchaseState.BOUGHT);
    }

    private boolean isBucketEnabled() {
        return randomBucket < 33;
    }

    public void initAds(Activity activity) {
        // The bucket is not redrawn while the loader is still waiting for ads.
        if (!isAdsEnabled() || ads.isWaitingForAds()) {
            return;
        }

        randomBucket = new Random().nextInt(100);
        ads.initAds(activity);
    }

    @Override
    public void onAdsReady(Map<AdsType, Object> map) {
        if (!isAdsEnabled()) {
            onInterstitialClosed();
            return;
        }

        // Provider priority: ELVELIN only for bucketed sessions, then OGURY, then ADMOB.
        if (isBucketEnabled() && map.containsKey(AdsType.ELVELIN)) {
            String adCode = (String) map.get(AdsType.ELVELIN);
            AdsUtils.showBannerAd(adCode, this);
            ads.removeAdState(AdsType.ELVELIN);
        } else if (map.containsKey(AdsType.OGURY)) {
            AdRemovalManager.loadInterstitial(ads, this);
        } else if (map.containsKey(AdsType.ADMOB)) {
            InterstitialAd interstitialAd = (InterstitialAd) map.get(AdsType.ADMOB);
            SystemBarsFactory.showInterstitial(interstitialAd, this);
            ads.removeAdState(AdsType.ADMOB);
        } else {
            onInterstitialClosed();
        }
    }

    public void setCallback(InterstitialCallback callback) {
        this.callback = callback;
    }

    public void startCountdown() {
        // While an earlier countdown is unfinished, no new load starts, and the callback is
        // notified at once so the caller continues as if an ad had closed.
        if (!isAdsEnabled() || (countdown != null && !countdown.isFinished())) {
            onInterstitialClosed();
            return;
        }

        // 5 minutes countdown
        countdown = new CancellableCountdown(300000L);
        countdown.start();
        ads.startLoading(this);
    }

    public void cancelCountdown() {
        if (countdown != null) {
            countdown.transfer();
        }
    }

    @Override
    public void onInterstitialClosed() {
        // Does nothing when no callback is set; setCallback replaces any earlier one.
        if (callback != null) {
            callback.onInterstitialClosed();
        }
    }
}
