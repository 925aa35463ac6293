package tv.elvelin.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import tv.elvelin.ElveLinLauncher;
import tv.elvelin.R;
import tv.elvelin.MainScreenTest;
import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.playlist.mediaproducer.ContentProducer;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import unnamed.MainSettingsFragment;
import unnamed.MediaAction;
import unnamed.PrefsRegistry;
import unnamed.ProducerPowerFragment;
import unnamed.ProducerPreferences;
import unnamed.PurchaseSettingsFragment;

/** The settings screen from the drawer and its pages (VIEW elvelin_settings://purchases | ://apps). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ControlService> service;

    @After
    public void stop() throws Exception {
        ServiceRun.stop(service);
    }

    private static SettingsFragmentActivity open(Intent intent) {
        ActivityController<SettingsFragmentActivity> screen = Robolectric.buildActivity(SettingsFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static PreferenceFragment shown(SettingsFragmentActivity screen) {
        return (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Clicks a row of the page's list as a user's tap does. */
    public static void tap(PreferenceFragment page, Preference preference) {
        ListView list = page.getView().findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensSettingsWhoseServerToggleBroadcastsAndWhosePagesOpenByUri() throws Exception {
        // The app's start: launcher, ControlService, then the main screen it opens.
        ActivityController<ElveLinLauncher> launcher = MainScreenTest.launch();
        service = ServiceRun.start(shadowOf(app).getNextStartedService());
        SourcePagerActivity main = Robolectric.buildActivity(SourcePagerActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.drawer_menu_settings));
        SettingsFragmentActivity settings = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Settings", settings.getTitle().toString());
        PreferenceFragment general = shown(settings);
        assertTrue(general instanceof MainSettingsFragment);

        CheckBoxPreference server = (CheckBoxPreference) general.findPreference(app.getString(R.string.dlna_server_enabled));
        assertTrue(server.isChecked());
        tap(general, server);
        assertFalse(app.getSharedPreferences("preferences", 0).getBoolean("dlna_server_enabled", true));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("tv.elvelin.DLNA_SERVER_STATE", sent.get(sent.size() - 1).getAction());

        // The "Purchases" and "Apps" rows open the screen again with their URI, which shows their page.
        Preference purchases = general.getPreferenceScreen().getPreference(general.getPreferenceScreen().getPreferenceCount() - 2);
        tap(general, purchases);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Uri.parse("elvelin_settings://purchases"), page.getData());
        SettingsFragmentActivity purchasesScreen = open(page);
        assertTrue(shown(purchasesScreen) instanceof PurchaseSettingsFragment);
        assertEquals("Purchases", purchasesScreen.getTitle().toString());
        purchasesScreen.onBackPressed();
        assertTrue(shown(purchasesScreen) instanceof MainSettingsFragment);
        assertEquals("Settings", purchasesScreen.getTitle().toString());
    }

    @Test
    public void appsPageListsTheSendingAppsWhoseActionTheDialogChanges() {
        PackageInfo sender = new PackageInfo();
        sender.packageName = "org.example.gallery";
        sender.applicationInfo = new android.content.pm.ApplicationInfo();
        sender.applicationInfo.packageName = sender.packageName;
        sender.applicationInfo.nonLocalizedLabel = "Gallery";
        shadowOf(app.getPackageManager()).installPackage(sender);
        ProducerPreferences producers = PrefsRegistry.getInstance(app).get(ProducerPreferences.class);
        producers.setAction(new ContentProducer("org.example.gallery"), MediaAction.ADD_TO_PLAYLIST);

        SettingsFragmentActivity screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse("elvelin_settings://apps")));
        PreferenceFragment page = shown(screen);
        assertTrue(page instanceof ProducerPowerFragment);
        assertTrue(page.getPreferenceScreen().getPreference(0) instanceof ListPreference);
        PreferenceGroup apps = (PreferenceGroup) page.getPreferenceScreen().getPreference(1);
        // The app itself is always listed; entries are ordered by label.
        assertEquals(2, apps.getPreferenceCount());
        Preference gallery = apps.getPreference(1);
        assertEquals("Gallery", gallery.getTitle());
        assertEquals("Add to playlist", gallery.getSummary());

        tap(page, gallery);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, MediaAction.CREATE_AND_START.ordinal(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaAction.CREATE_AND_START, producers.getAction(new ContentProducer("org.example.gallery")));
        assertEquals("Create a new playlist and play", ((PreferenceGroup) page.getPreferenceScreen().getPreference(1))
                .getPreference(1).getSummary());
    }
}
