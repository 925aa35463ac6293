/*
 * Shows a cloud provider's content as tabbed pages instead of a fragment stack. The pager and tabs
 * are wired on the first showCloudContent after authorization, but an adapter is built only for
 * Google Drive, so other providers leave the pager without one. Back presses go first to the
 * current page when it implements BackHandler.
 */
package tv.elvelin.browser;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import tv.elvelin.R;

import unnamed.BackHandler;
import unnamed.CloudPagerAdapter;
import unnamed.CloudProvider;
import unnamed.FabAnimator;
import unnamed.FabPagerAdapter;

public class CloudPagerActivity extends AbstractCloudActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Null until showCloudContent creates it, and it stays null for providers other than Google
     * Drive.
     */
    private FabPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * The adapter is handed the FAB, which onCreate must already have added.
     */
    private void createPagerAdapter(CloudProvider resource) {
        if (CloudProvider.GOOGLE_DRIVE == resource) {
            pagerAdapter = new CloudPagerAdapter(getSupportFragmentManager(), this);
            pagerAdapter.setFab(getFab());
        }
    }

    /**
     * True only when an adapter exists, the object instantiateItem returns for the current
     * position is a BackHandler, and its handleBack returns true.
     */
    private boolean currentPageHandlesBack() {
        if (pagerAdapter != null) {
            Object pageItem = pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
            if (pageItem instanceof BackHandler) {
                if (((BackHandler) pageItem).handleBack()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void showCloudContent(CloudProvider resource) {
        // Guarded so later connections or authorizations only make the FAB visible instead of
        // rebuilding the adapter and tabs.
        if (pagerAdapter == null) {
            createPagerAdapter(resource);
            pager.setAdapter(pagerAdapter);
            ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
        }
        new FabAnimator().setButtonVisibility(getFab(), View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!currentPageHandlesBack())
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToolbarLayout(R.layout.toolbar_cloud_pager, new AppBarLayout.Behavior());
        addCoordinatorView(R.layout.content_cloud_pager, R.id.pager, new AppBarLayout.ScrollingViewBehavior());
        addCoordinatorView(R.layout.footer_layout, R.id.footer_controller_placeholder, null);
        addFloatingButton(R.layout.fab_round_blue, new FloatingActionButton.Behavior());
        setupNavigationDrawer();
        setDrawerContent(R.layout.drawer_content_source);
        // Looked up after addCoordinatorView has inflated content_cloud_pager.
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Calls instantiateItem for the new position and ignores the result.
        pagerAdapter.instantiateItem(pager, position);
    }

    @Override
    protected void onPause() {
        // The page listener is attached only between onResume and onPause.
        pager.removeOnPageChangeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pager.addOnPageChangeListener(this);
    }
}
