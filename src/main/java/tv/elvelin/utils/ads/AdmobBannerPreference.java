package tv.elvelin.utils.ads;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import tv.elvelin.views.AdViewContainer;

/**
 * Wraps the given Admob ad within a {@link Preference}.
 */
public class AdmobBannerPreference extends Preference {

	/**
	 * Null until onCreateView runs; pauseAds, resumeAds and destroyAds do nothing before then.
	 */
	private AdViewContainer adView;

	/**
	 * Prepares the preference to display an ad.
	 * 
	 * @param context The activity context.
	 * @see Preference#Preference(Context)
	 */
	public AdmobBannerPreference(Context context) {
		super(context);
	}

	/**
	 * Prepares the preference to display an ad.
	 * 
	 * @param context The activity context.
	 * @param attrs The XML attributes associated with this preference.
	 * @see Preference#Preference(Context, AttributeSet)
	 */
	public AdmobBannerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Prepares the preference to display an ad.
	 * 
	 * @param context The activity context.
	 * @param attrs The XML attributes associated with this preference.
	 * @param defStyle The default style for this preference.
	 * @see Preference#Preference(Context, AttributeSet, int)
	 */
	public AdmobBannerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Configures the {@link AdViewContainer}. */
	private void configureAdView() {
		// Ad unit and size must be set before loadAd; SMART_BANNER fits the ad to the screen
		// width.
		adView.setAdUnitId(getContext().getString(2131165244));
		adView.setAdSize(AdSize.SMART_BANNER);
	}

	/**
	 * Provides an opportunity to pause the display of ads from the associated ad view.
	 */
	public void pauseAds() {
		if (adView != null) {
			adView.pauseAd();
		}
	}

	/**
	 * Provides an opportunity to resume the display of ads from the associated ad view.
	 */
	public void resumeAds() {
		if (adView != null) {
			adView.resumeAd();
		}
	}

	/**
	 * Provides an opportunity to destroy the display of ads from the associated ad view.
	 */
	public void destroyAds() {
		if (adView != null) {
			adView.dispose();
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// Removes the parent's padding so the banner is not inset.
		parent.setPadding(0, 0, 0, 0);
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(2130903116, null);
		// Each call makes a new view and requests a new ad; only the latest ad view is kept for
		// pause, resume and destroy.
		adView = (AdViewContainer) view.findViewById(101);
		configureAdView();
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setAdRequest(adRequest);

		return view;
	}

}
