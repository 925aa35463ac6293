/*
 * Hosts an AdView only while the NO_ADS product is not in the BOUGHT state, and re-checks this on
 * every change reported by the purchase preferences it listens to. The unit id, size and request
 * are kept in fields. They are pushed to a live ad and applied again to any ad created later, so
 * callers may set them in any order. pauseAd and resumeAd forward to the ad and collapse the
 * container to zero height while paused; dispose ends the container for good.
 */
package tv.elvelin.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import unnamed.IapPreferences;
import unnamed.PrefsRegistry;
import unnamed.Product;
import unnamed.PurchaseState;

public class AdViewContainer extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    private AdView adView;
    private AdRequest adRequest;
    private AdSize adSize;
    private String adUnitId;
    private IapPreferences purchaseStore;
    private boolean showAds;
    private boolean resumed;
    private boolean destroyed;

    @SuppressWarnings("UnusedDeclaration")
    public AdViewContainer(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public AdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public AdViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setId(101);
        purchaseStore = PrefsRegistry.getInstance(context).get(IapPreferences.class);
        purchaseStore.registerListener(this);
        refreshAd();
    }

    private boolean shouldShowAds() {
        return !purchaseStore.isPurchaseState(Product.NO_ADS, PurchaseState.BOUGHT);
    }

    private void refreshAd() {
        if (shouldShowAds()) {
            showAds = true;
            createAd();
        } else {
            showAds = false;
            destroyAd();
        }
    }

    private void destroyAd() {
        if (adView != null) {
            adView.destroy();
            removeView(adView);
            adView = null;
        }
    }

    private void createAd() {
        // After dispose, the destroyed flag stops preference changes from building a new ad.
        if (adView == null && !destroyed) {
            adView = new AdView(getContext());
            // Unit id and size are applied before loadAd; values never set are skipped.
            if (!TextUtils.isEmpty(adUnitId)) {
                adView.setAdUnitId(adUnitId);
            }
            if (adSize != null) {
                adView.setAdSize(adSize);
            }
            if (adRequest != null) {
                adView.loadAd(adRequest);
            }
            addView(adView);
            // A new ad created while the container is resumed is resumed too, keeping it in step
            // with resumeAd.
            if (resumed) {
                adView.resume();
            }
        }
    }

    private boolean hasAd() {
        return showAds && adView != null;
    }

    private void updateLayoutHeight() {
        // Needs the view to be attached with layout params. Height becomes WRAP_CONTENT when
        // resumed and 0 when paused, and the parent is asked to lay out again.
        getLayoutParams().height = resumed ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        getParent().requestLayout();
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
        if (hasAd()) {
            adView.loadAd(adRequest);
        }
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        if (hasAd()) {
            adView.setAdSize(adSize);
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        if (hasAd()) {
            adView.setAdUnitId(adUnitId);
        }
    }

    /**
     * Returns true only when a live ad was paused and the height collapsed.
     */
    public boolean pauseAd() {
        resumed = false;
        if (hasAd()) {
            adView.pause();
            updateLayoutHeight();
            return true;
        }
        return false;
    }

    public void resumeAd() {
        resumed = true;
        if (hasAd()) {
            adView.resume();
            updateLayoutHeight();
        }
    }

    public void dispose() {
        // Destroys the ad without removing it from the layout, and stops listening for purchase
        // changes.
        destroyed = true;
        if (adView != null) {
            adView.destroy();
        }
        purchaseStore.unregisterListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any preference change, whatever its key, re-runs the show-or-destroy check.
        refreshAd();
    }

}
