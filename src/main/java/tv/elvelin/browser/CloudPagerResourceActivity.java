/*
 * Hosts a cloud provider's browser as tabs in a ViewPager, with page 0 as a fragment container
 * whose fragments are stacked by back stack tags. Fragments send FragmentRequest objects to
 * handleRequest, which pushes new page-0 fragments, records the grid fragment that gets first say
 * on back presses, or hands a fragment the session's source. The currentPage field decides which
 * fragment getFragmentAt returns, so page changes first detach the source from the old page and
 * then attach it to the new one once the source is ready.
 */
package tv.elvelin.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import tv.elvelin.R;
import tv.elvelin.browser.fragments.AbstractGridFragment;
import tv.elvelin.browser.fragments.cloud.AbstractCloudFragment;

import unnamed.CloudPagerAdapter;
import unnamed.CloudSource;
import unnamed.FragmentFactory;
import unnamed.FragmentRequest;

public class CloudPagerResourceActivity extends AbstractCloudActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set through SET_TOP_FRAGMENT; while it is null, back presses go straight to the
     * pop-or-finish branch.
     */
    private AbstractGridFragment topFragment;

    /**
     * Assigned in setupTabs, so onCreate must run setupTabs before any getFragmentAt call for a
     * page other than 0.
     */
    private ViewPager viewPager;
    /**
     * Position of the page whose fragment currently holds the source; onPageSelected reads the old
     * value before overwriting it.
     */
    private int currentPage;

    private void addFragmentWithArgs(Bundle args) {
        Fragment fragment = FragmentFactory.create(getCloudProvider());
        fragment.setArguments(args);
        pushFragment(fragment);
    }

    /**
     * The tag is the current time in milliseconds as a decimal string, used both as fragment tag
     * and back stack name, so getFragmentAt can find the newest fragment by the top entry's name.
     */
    private void pushFragment(Fragment fragment) {
        String tag = "" + System.currentTimeMillis();
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction()
                .replace(R.id.pager_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private void updateFragmentService(AbstractCloudFragment fragment) {
        if (fragment != null && getCloudSession().getSource().isReady()) {
            fragment.setSource(getCloudSession().getSource());
        }
    }

    /**
     * Page 0 resolves to the fragment of the top back stack entry, so it expects at least one
     * entry; other pages use the "android:switcher:<pager id>:<position>" tag that
     * FragmentPagerAdapter gives its fragments.
     */
    private AbstractCloudFragment getFragmentAt(int position) {
        AbstractCloudFragment fragment;
        if (position == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = (AbstractCloudFragment) fragmentManager.findFragmentByTag(
                    fragmentManager.getBackStackEntryAt(
                            fragmentManager.getBackStackEntryCount() - 1
                    ).getName());
        } else {
            fragment = (AbstractCloudFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        }
        return fragment;
    }

    private void setupTabs() {
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.a(R.color.tab_indicator);
        tabStrip.c(android.R.color.white);
        tabStrip.b(getResources().getDimensionPixelSize(R.dimen.indicator_thickness));

        viewPager = (ViewPager) findViewById(R.id.pager);

        FragmentPagerAdapter pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.tab_page_margin));
        tabStrip.setViewPager(viewPager);
        // A limit of count minus one keeps every page alive, e.g. 3 tabs give a limit of 2, so the
        // tag lookups in getFragmentAt still find pages that are off screen.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        tabStrip.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
    }

    private FragmentPagerAdapter createPagerAdapter() {
        FragmentPagerAdapter pagerAdapter = null;
        // Only GOOGLE_DRIVE yields an adapter; any other provider returns null.
        switch (getCloudProvider()) {
            case GOOGLE_DRIVE:
                pagerAdapter = new CloudPagerAdapter(getSupportFragmentManager(), this);
                break;
        }
        return pagerAdapter;
    }

    @Override
    public void handleRequest(FragmentRequest request) {
        switch (request.getAction()) {
            case REPLACE:
                Bundle args = (Bundle) request.getExtra("key_fragment_args");
                // A REPLACE request without arguments is ignored.
                if (args != null) {
                    addFragmentWithArgs(args);
                }
                break;
            case UPDATE_REQUEST_SERVICE_CLIENT:
                updateFragmentService((AbstractCloudFragment) request.getExtra("key_fragment"));
                break;
            case SET_TOP_FRAGMENT:
                topFragment = (AbstractGridFragment) request.getExtra("key_fragment");
                break;
        }
    }

    @Override
    public void updateTopFragment() {
        updateFragmentService(getFragmentAt(currentPage));
    }

    @Override
    public void notifySetTopFragment() {
        // This local shadows the topFragment field, which stays unchanged.
        AbstractCloudFragment topFragment = getFragmentAt(currentPage);
        if (topFragment != null) {
            topFragment.setSource((CloudSource) null);
        }
    }

    @Override
    public void logout(View view) {
        super.logout(view);
        AbstractCloudFragment fragment = getFragmentAt(currentPage);
        fragment.finishHost();
    }

    @Override
    public void onBackPressed() {
        // An active content type in the recorded top fragment swallows the press; otherwise page 0
        // pops only when more than one entry is stacked, e.g. a count of 1 finishes the activity.
        if (topFragment == null || !topFragment.isContentTypeActive()) {
            if (currentPage == 0 && getSupportFragmentManager().getBackStackEntryCount() > 1) {
                super.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_cloud);
        setupTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Uses the old currentPage, so the source is cleared before the new page receives it.
        getFragmentAt(currentPage).setSource((CloudSource) null);
        currentPage = position;
        updateFragmentService(getFragmentAt(currentPage));
    }

}
