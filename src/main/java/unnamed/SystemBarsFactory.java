/*
 * Static entry points for ads: building a banner controller for a container, loading an
 * interstitial whose load result goes to an AdsListener, and showing a loaded interstitial with
 * its listener swapped so only its close event reaches an InterstitialCallback.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class SystemBarsFactory {

  public static SystemBarsController createBannerDisplayer(ViewGroup parent) {
    return new SystemBarsController(parent);
  }

  public static void checkAsyncTaskSupport() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      try {
        // Below JELLY_BEAN this loads the AsyncTask class; a failure is only logged.
        Class.forName("android.os.AsyncTask");
      } catch (Throwable e) {
        AppLog.logDebug("AdmobMenuBannerDisplayer", e.getMessage());
      }
    }
  }

  public static void loadInterstitial(Activity activity, AdsListener callback) {
    final InterstitialAd interstitial = new InterstitialAd(activity);
    interstitial.setAdUnitId(activity.getString(2131558435));
    interstitial.setAdListener(new InterstitialLoadListener(callback, interstitial));
    AdRequest.Builder builder = new AdRequest.Builder();
    interstitial.loadAd(builder.build());
  }

  public static void showInterstitial(InterstitialAd ad, InterstitialCallback callback) {
    // This replaces the load listener set by loadInterstitial.
    ad.setAdListener(new InterstitialClosedListener(callback));
    ad.show();
  }
}
