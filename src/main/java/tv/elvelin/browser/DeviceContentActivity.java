/*
 * Shows local media of one type, named by the "type_key" extra that BaseActivity.openDeviceContent
 * sets, as tabbed pages from a MediaPagerAdapter. The pager is set up last in onCreate, after the
 * toolbar, content, footer, FAB and drawers. Back presses go first to the current page if it
 * implements BackHandler.
 */
package tv.elvelin.browser;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import tv.elvelin.BaseActivity;
import tv.elvelin.R;

import unnamed.BackHandler;
import unnamed.MediaPagerAdapter;
import unnamed.MediaType;

public class DeviceContentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private MediaPagerAdapter pagerAdapter;
    /**
     * Parsed with valueOf from the enum name in "type_key"; a missing or unknown name throws.
     */
    private MediaType contentType;
    private ViewPager pager;

    /**
     * Must run after addFloatingButton, since the adapter is handed getFab, and after the pager
     * layouts are inflated, since it looks up the pager and tab layout by id.
     */
    private void setupPager() {
        contentType = MediaType.valueOf(getIntent().getStringExtra("type_key"));
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), this, contentType);
        pagerAdapter.setFab(getFab());
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }

    /**
     * True only when the current page is a BackHandler whose handleBack consumes the press;
     * otherwise the default back handling runs.
     */
    private boolean currentPageHandlesBack() {
        final Object pageItem = pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
        return pageItem instanceof BackHandler && ((BackHandler) pageItem).handleBack();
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
        setupPager();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Calls instantiateItem for the newly selected position and ignores the result.
        pager.getAdapter().instantiateItem(pager, position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page listener is attached only between onResume and onPause.
        pager.removeOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pager.addOnPageChangeListener(this);
    }
}
