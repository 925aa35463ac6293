/*
 * Ad listener that reports an interstitial's load outcome to AdsListener, tagged AdsType.ADMOB; on
 * success it hands back the same interstitial instance it was built with.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

final class InterstitialLoadListener extends AdListener {
	final AdsListener callback;
	final com.google.android.gms.ads.InterstitialAd interstitial;

	InterstitialLoadListener(AdsListener callback, InterstitialAd interstitial) {
		this.callback = callback;
		this.interstitial = interstitial;
	}

	@Override
	public void onAdFailedToLoad(int i) {
		// The error code i is not passed to the callback.
		super.onAdFailedToLoad(i);
		callback.onAdFailed(AdsType.ADMOB);
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		callback.onAdLoaded(AdsType.ADMOB, interstitial);
	}
}
