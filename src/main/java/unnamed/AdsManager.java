/*
 * Collects ADMOB and ELVELIN ad results into adStates and tells an AdsReadyCallback when loading
 * ends. initAds starts a load for each type not yet in the map and sizes readyLatch to match. Each
 * load or failure then counts the latch down. startLoading runs AdsTimeoutTask, which waits on the
 * latch and calls notifyReady. An OGURY failure also calls notifyReady, after dropping the OGURY
 * entry.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AdsManager implements AdsListener {

    /**
     * Maps an ad type to its loaded result. OGURY is stored with a null value as a presence
     * marker. The map itself is what the ready callback receives.
     */
    final Map<AdsType, Object> adStates = new EnumMap<>(AdsType.class);

    /**
     * Bound to the Looper of the thread that builds the manager, so ready callbacks run on that
     * thread.
     */
    private final Handler handler = new Handler();

    CountDownLatch readyLatch;

    AdsReadyCallback callback;

    private Runnable createTimeoutRunnable() {
        return new AdsTimeoutTask(this);
    }

    final void notifyReady() {
        handler.post(new AdsCallbackTask(this));
    }

    public void initAds(Activity activity) {
        // Example: an empty map gives a count of 2. A map that already holds an ADMOB result gives
        // 1, and only the message fetch starts.
        int count = 0;
        if (!adStates.containsKey(AdsType.ADMOB)) {
            count++;
            SystemBarsFactory.loadInterstitial(activity, this);
        }
        if (!adStates.containsKey(AdsType.ELVELIN)) {
            count++;
            AdsUtils.fetchAdsMessage(this);
        }
        // OGURY is marked present on every call, whatever its earlier state.
        adStates.put(AdsType.OGURY, null);
        // onAdLoaded and onAdFailed use this latch for ADMOB and ELVELIN, so they must not arrive
        // before it is created.
        readyLatch = new CountDownLatch(count);
    }

    public void removeAdState(AdsType adsType) {
        adStates.remove(adsType);
    }

    @Override
    public void onAdLoaded(AdsType type, Object result) {
        switch (type) {
            case ELVELIN:
                adStates.put(type, result);
                // A load counts down just as a failure does, so the latch reaches zero once every
                // started load has answered.
                readyLatch.countDown();
                break;
            case ADMOB:
                adStates.put(type, result);
                readyLatch.countDown();
                break;
            default:
                break;
        }
    }

    public void startLoading(AdsReadyCallback callback) {
        this.callback = callback;
        // The timeout task gets its own thread, so waiting on the latch never blocks the caller.
        new Thread(createTimeoutRunnable()).start();
    }

    public boolean isWaitingForAds() {
        // False before initAds and once every started load has answered.
        return readyLatch != null && readyLatch.getCount() > 0L;
    }

    @Override
    public void onAdFailed(AdsType type) {
        switch (type) {
            case ELVELIN:
                readyLatch.countDown();
                break;
            case ADMOB:
                readyLatch.countDown();
                break;
            case OGURY:
                // This path leaves the latch alone and notifies at once, so onAdsReady can also
                // run from here, not only from the timeout task.
                adStates.remove(AdsType.OGURY);
                notifyReady();
                break;
            default:
                break;
        }
    }
}
