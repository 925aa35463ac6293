/*
 * Builds the main settings screen from XML in the multi-process "preferences" file and wires each
 * entry to its click or change listener. onCreate resolves the AdController and ConnectionSettings
 * from ModelProvider before any preference setup, since the network toggle reads the connection
 * settings. Here hideActionBarOnLegacy loads and configures the preferences, while
 * applyWallpaperBackground only looks up the ad banner. The banner's ads then follow the
 * activity's pause, resume and destroy callbacks. Entries are removed depending on the account
 * email and on connection availability.
 */
package tv.elvelin.preferences;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import tv.elvelin.utils.ads.AdmobBannerPreference;

import unnamed.AccountInfo;
import unnamed.AdController;
import unnamed.ConnectionSettings;
import unnamed.ConnectionToggleListener;
import unnamed.ModelProvider;
import unnamed.NetworkToggleListener;
import unnamed.OpenAccountClickListener;
import unnamed.OpenPrivacyClickListener;
import unnamed.PlaybackToggleListener;
import unnamed.ShowAccountInfoClickListener;
import unnamed.ShowHelpClickListener;
import unnamed.UserSession;

/**
 * Allows users to configure application settings.
 */
public class SettingsActivity extends BaseSettingsActivity {

	private AdController adController;

	private AdmobBannerPreference bannerPreference;

	private ConnectionSettings connectionSettings;

	/**
	 * Provides access to the ad controller for this activity.
	 * 
	 * @param activity The activity.
	 * @return The ad controller for the provided activity.
	 */
	public static AdController getAdController(SettingsActivity activity) {
		return activity.adController;
	}

	/**
	 * Provides access to the connection settings for this activity.
	 * 
	 * @param activity The activity.
	 * @return The connection settings for the provided activity.
	 */
	public static ConnectionSettings getConnectionSettings(SettingsActivity activity) {
		return activity.connectionSettings;
	}

	/**
	 * Loads the preferences and sets up each of them.
	 */
	private void hideActionBarOnLegacy() {
		// Every step below looks preferences up with findPreference, so inflation must come first.
		// Most steps call methods on the result, which throws NullPointerException for a key
		// missing from the XML.
		addPreferencesFromResource(2131034113);
		removeOptionalCheckbox();
		initHelpPreference();
		initDependentToggle();
		initPlaybackToggle();
		initPrivacyPreference();
		applyWallpaperBackground();
		initNetworkToggle();
		initAccountPreference();
		initAccountInfoPreference();
		initLayoutResources();
	}

	private void applyWallpaperBackground() {
		bannerPreference = (AdmobBannerPreference) findPreference(getString(2131165464));
	}

	private void removeOptionalCheckbox() {
		// The removal is unconditional, so this checkbox is never shown on this screen.
		CheckBoxPreference unwanted = (CheckBoxPreference) findPreference(getString(2131165465));
		PreferenceCategory container = (PreferenceCategory) findPreference(getString(2131165461));

		container.removePreference(unwanted);
	}

	private void initHelpPreference() {
		Preference help = findPreference(getString(2131165463));
		help.setOnPreferenceClickListener(new ShowHelpClickListener(this));
	}

	private void initDependentToggle() {
		CheckBoxPreference toggle = (CheckBoxPreference) findPreference(getString(2131165470));
		CheckBoxPreference dependent = (CheckBoxPreference) findPreference(getString(2131165472));

		// The dependent box starts enabled only when the toggle is checked. Later changes are left
		// to ConnectionToggleListener, which receives the dependent box.
		dependent.setEnabled(toggle.isChecked());
		toggle.setOnPreferenceChangeListener(new ConnectionToggleListener(this, dependent));
	}

	private void initPlaybackToggle() {
		CheckBoxPreference toggle = (CheckBoxPreference) findPreference(getString(2131165473));
		toggle.setOnPreferenceChangeListener(new PlaybackToggleListener(this));
	}

	private void initPrivacyPreference() {
		Preference privacy = findPreference(getString(2131165466));
		privacy.setOnPreferenceClickListener(new OpenPrivacyClickListener(this));
	}

	private void initNetworkToggle() {
		Preference network = findPreference(getString(2131165474));

		// When connection support is available, the checked state is overwritten from
		// ConnectionSettings.isEnabled(). Otherwise the entry is removed from the category keyed
		// by the literal "network", and no listener is attached.
		if (connectionSettings.isAvailable()) {
			((CheckBoxPreference) network).setChecked(connectionSettings.isEnabled());
			network.setOnPreferenceChangeListener(new NetworkToggleListener(this));
		} else {
			PreferenceCategory category = (PreferenceCategory) findPreference("network");
			category.removePreference(network);
		}
	}

	private void initAccountPreference() {
		UserSession userSession = ModelProvider.getInstance(this).get(UserSession.class);
		String email = userSession.getEmail();
		Preference account = findPreference(getString(2131165469));

		// TextUtils.isEmpty is true for both null and an empty string, so a missing email hides
		// the account entry.
		if (TextUtils.isEmpty(email)) {
			PreferenceCategory container = (PreferenceCategory) findPreference(getString(2131165461));
			container.removePreference(account);
		} else {
			account.setOnPreferenceClickListener(new OpenAccountClickListener(this, email));
		}
	}

	private void initLayoutResources() {
		// Both entries are given the same custom layout resource.
		findPreference(getString(2131165467)).setLayoutResource(2130903117);
		findPreference(getString(2131165468)).setLayoutResource(2130903117);
	}

	private void initAccountInfoPreference() {
		AccountInfo accountInfo = ModelProvider.getInstance(this).get(AccountInfo.class);
		Preference about = findPreference(getString(2131165476));
		about.setSummary(accountInfo.getSummary());
		about.setOnPreferenceClickListener(new ShowAccountInfoClickListener(this, accountInfo));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs first and styles the view tree before any preferences are added.
		super.onCreate(savedInstanceState);
		ModelProvider provider = ModelProvider.getInstance(this);
		adController = provider.get(AdController.class);
		connectionSettings = provider.get(ConnectionSettings.class);
		PreferenceManager pm = getPreferenceManager();
		// The name and mode must be set before hideActionBarOnLegacy inflates the XML, so the
		// preferences bind to the "preferences" file. MODE_MULTI_PROCESS makes the platform reload
		// that file when another process has changed it.
		pm.setSharedPreferencesName("preferences");
		pm.setSharedPreferencesMode(MODE_MULTI_PROCESS);
		hideActionBarOnLegacy();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// bannerPreference is null when the banner key is absent from the loaded XML, so each ad
		// lifecycle call is guarded.
		if (bannerPreference != null) {
			bannerPreference.destroyAds();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (bannerPreference != null) {
			bannerPreference.pauseAds();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (bannerPreference != null) {
			bannerPreference.resumeAds();
		}
	}

}
