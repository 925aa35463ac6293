/*
 * Ad listener that passes on only the ad-closed event, to
 * InterstitialCallback.onInterstitialClosed.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

final class InterstitialClosedListener extends AdListener {
	final InterstitialCallback callback;

	InterstitialClosedListener(InterstitialCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAdClosed() {
		callback.onInterstitialClosed();
	}
}
