/*
 * Places a smart-size banner ad view after the last child of a container and shows, pauses,
 * resumes and disposes it. The constructor adds the view and keeps it GONE, init gives it a new
 * AdRequest, show and hide switch visibility and resume or pause the ad, and release frees it.
 * When hide is called with fromResume, a global-layout listener waits for a layout pass that finds
 * the banner gone, then removes itself and tells the BannerListener the banner closed.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import tv.elvelin.views.AdViewContainer;

public class SystemBarsController implements ViewTreeObserver.OnGlobalLayoutListener {

  private final AdViewContainer adView;

  private ViewGroup container;
  private BannerListener listener;

  SystemBarsController(ViewGroup container) {
    this.container = container;
    adView = new AdViewContainer(container.getContext());
    adView.setAdUnitId(container.getContext().getString(2131558434));
    adView.setAdSize(AdSize.SMART_BANNER);
    attachToParent();
    // Starts hidden until show(true) is called.
    adView.setVisibility(View.GONE);
  }

  private void attachToParent() {
    View controls = container.getChildAt(container.getChildCount() - 1);
    ViewGroup.LayoutParams params = controls.getLayoutParams();
    // Params that are not LinearLayout params mean the container is not a LinearLayout, so the
    // last child is moved into an inflated LinearLayout, which from then on is the container used
    // here, including for the layout listener.
    if (!(params instanceof LinearLayout.LayoutParams)) {
      container.removeView(controls);
      LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
          container.getContext()).inflate(2130903134, null);
      container.addView(linearLayout);
      container = linearLayout;
      container.addView(controls);
      // The params are read again because adding the child to the LinearLayout swaps in
      // LinearLayout params; the old ones would fail the cast below.
      params = controls.getLayoutParams();
    }
    ((LinearLayout.LayoutParams) params).weight = 1;
    container.addView(adView);
  }

  private void removeLayoutListener() {
    // removeGlobalOnLayoutListener is the call name before JELLY_BEAN; the newer name is used from
    // that version on.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    } else {
      container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }

  private void notifyListenerClosed() {
    if (listener != null) {
      listener.onBannerClosed();
    }
  }

  public void init() {
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.setAdRequest(adRequest);
  }

  public void setListener(BannerListener listener) {
    this.listener = listener;
  }

  public boolean hide(boolean fromResume) {
    if (fromResume) {
      container.getViewTreeObserver().addOnGlobalLayoutListener(this);
      adView.setVisibility(View.GONE);
    }
    // Only the fromResume path hides the view and sets up the closed notification; the ad is
    // paused in both cases.
    return adView.pauseAd();
  }

  public void release() {
    adView.removeAllViews();
    adView.dispose();
  }

  /**
   * Makes the banner visible if requested and resumes the ad view
   */
  public void show(boolean visible) {
    if (visible) adView.setVisibility(View.VISIBLE);
    adView.resumeAd();
  }

  @Override
  public void onGlobalLayout() {
    // Runs on every layout while registered; a banner made visible again by show(true) keeps the
    // listener in place.
    if (adView.getVisibility() == View.GONE) {
      removeLayoutListener();
      notifyListenerClosed();
    }
  }
}
