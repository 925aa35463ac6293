/*
 * Main pager screen whose start page comes from the "start_page_index" extra, defaulting to 0.
 * onCreate builds the toolbar, pager, FAB and drawers, then starts a URL validation task with this
 * activity as listener; a non-empty URL opens TesterActivity, and the task is cancelled after any
 * result. The listener is detached while paused, and each resume replays the current page through
 * onPageSelected.
 */
package tv.elvelin.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import tv.elvelin.BaseActivity;
import tv.elvelin.R;
import tv.elvelin.tester.TesterActivity;

import unnamed.FabVisibilityBehavior;
import unnamed.MainPagerAdapter;
import unnamed.ResultCallback2;
import unnamed.UrlValidationTask;

public class SourcePagerActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, ResultCallback2<String> {
	private UrlValidationTask presenter;
	private ViewPager pager;

	private void setupViews() {
		addToolbarLayout(R.layout.toolbar_cloud_pager, new AppBarLayout.Behavior());
		addCoordinatorView(R.layout.content_cloud_pager, R.id.pager, new AppBarLayout.ScrollingViewBehavior());
		// Uses FabVisibilityBehavior for the FAB, and unlike the other browser screens adds no
		// footer view.
		addFloatingButton(R.layout.fab_round_blue, new FabVisibilityBehavior());
		setupNavigationDrawer();
		setDrawerContent(R.layout.drawer_content_source);
		// The FAB starts invisible.
		getFab().setVisibility(View.INVISIBLE);
		setupPager();
	}

	private void setupPager() {
		pager = (ViewPager) findViewById(R.id.pager);
		final MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setFab(getFab());
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
		// A missing extra means page 0; BaseActivity's drawer asks for pages 1, 3 and 4.
		pager.setCurrentItem(getIntent().getIntExtra("start_page_index", 0));
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(pager);
		tabLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResult(String url) {
		// A null or empty URL starts nothing; either way the task is cancelled after its result.
		if (!TextUtils.isEmpty(url)) {
			startActivity(new Intent(this, TesterActivity.class)
					.putExtra("submit_url_key", url));
		}
		presenter.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
		setResult(RESULT_OK);
		presenter = new UrlValidationTask();
		presenter.setListener(this);
		presenter.execute3();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the page changes, since the new intent is not stored; with the listener removed in
		// onPause, the switch is reported when onResume replays it.
		pager.setCurrentItem(intent.getIntExtra("start_page_index", 0));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Makes coordinator children whose behaviors depend on the pager re-run their
		// dependent-view callback on each page change.
		getCoordinatorLayout().dispatchDependentViewsChanged(pager);
		pager.getAdapter().instantiateItem(pager, position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pager.removeOnPageChangeListener(this);
		// While paused the task has no listener.
		presenter.setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pager.addOnPageChangeListener(this);
		// The pager does not report selections made while no listener was attached, including the
		// start page set in onCreate, so this call replays the current page.
		onPageSelected(pager.getCurrentItem());
		presenter.setListener(this);
	}
}
