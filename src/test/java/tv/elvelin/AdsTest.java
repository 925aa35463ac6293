package tv.elvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import unnamed.IapPreferences;
import unnamed.PrefsRegistry;
import unnamed.Product;
import unnamed.PurchaseState;

/** The banner that the main screen shows with its drawer, and its removal once "no ads" is bought. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ControlService> service;

    @After
    public void stop() throws Exception {
        ServiceRun.stop(service);
    }

    @Test
    public void bannerShowsWithTheDrawerUntilNoAdsIsBought() throws Exception {
        ActivityController<ElveLinLauncher> launcher = MainScreenTest.launch();
        service = ServiceRun.start(shadowOf(app).getNextStartedService());
        SourcePagerActivity main = Robolectric.buildActivity(SourcePagerActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();
        ViewGroup banner = main.getWindow().getDecorView().findViewById(101);
        assertEquals(View.GONE, banner.getVisibility());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdView ad = (AdView) banner.getChildAt(0);
        assertEquals(app.getString(R.string.ad_unit_banner), ad.getAdUnitId());

        PrefsRegistry.getInstance(app).get(IapPreferences.class).setPurchaseState(Product.NO_ADS, PurchaseState.BOUGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getChildCount());
        // The launcher also stops the other ad network for good.
        assertTrue(app.getSharedPreferences("presage", 0).getBoolean("kill_sdk", false));

        // A screen opened after the purchase gets no ad at all.
        SourcePagerActivity next = Robolectric.buildActivity(SourcePagerActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) next.getWindow().getDecorView().findViewById(101)).getChildCount());
        assertFalse(main.isFinishing());
    }
}
