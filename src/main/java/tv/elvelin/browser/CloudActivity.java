/*
 * Shows one cloud provider's content as a stack of fragments in the container, with the FAB
 * configured by whichever fragment is on top. showCloudContent puts in a new root fragment when
 * the back stack is empty or a new intent has arrived, and otherwise only reconfigures the FAB.
 * Back on the root entry finishes the activity, and the back-stack listener is attached only while
 * resumed.
 */
package tv.elvelin.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.R;
import tv.elvelin.browser.ui.fragment.CloudContentFragment;

import unnamed.CloudProvider;
import unnamed.FabAnimator;
import unnamed.FabConfigurator;

public class CloudActivity extends AbstractCloudActivity implements FragmentManager.OnBackStackChangedListener {
	/**
	 * Set by onNewIntent and consumed by the next showCloudContent.
	 */
	private final AtomicBoolean pendingRefresh = new AtomicBoolean();

	@Override
	protected void showCloudContent(CloudProvider resource) {
		final FragmentManager supportFragmentManager = getSupportFragmentManager();
		// A fresh intent replaces the whole back stack with a new root fragment
		if (pendingRefresh.compareAndSet(true, false) || supportFragmentManager.getBackStackEntryCount() == 0) {
			supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			final CloudContentFragment cloudFragment = new CloudContentFragment();
			final Bundle bundle = new Bundle();
			bundle.putString("cloud_resource", resource.name());
			// The request extras start as an empty bundle, so the root fragment begins with no
			// extras.
			bundle.putBundle("cloud_request_extras", new Bundle());
			cloudFragment.setArguments(bundle);
			supportFragmentManager
					.beginTransaction()
					.replace(R.id.container, cloudFragment)
					.addToBackStack(null)
					.commit();
		} else
			onBackStackChanged();
		new FabAnimator().setButtonVisibility(getFab(), View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Popping the single entry would leave the container empty, so the activity finishes
		// instead.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1)
			finish();
		else
			super.onBackPressed();
	}

	@Override
	public void onBackStackChanged() {
		// The container's fragment must implement FabConfigurator; when no fragment is there, the
		// FAB is left unchanged.
		final FabConfigurator cloudContentFragment =
				(FabConfigurator)getSupportFragmentManager().findFragmentById(R.id.container);
		if (cloudContentFragment != null) {
			cloudContentFragment.configureFab(getFab());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToolbarLayout(R.layout.toolbar_cloud, new AppBarLayout.Behavior());
		addCoordinatorView(R.layout.content_cloud, R.id.container, new AppBarLayout.ScrollingViewBehavior());
		addCoordinatorView(R.layout.footer_layout, R.id.footer_controller_placeholder, null);
		addFloatingButton(R.layout.fab_round_blue, new FloatingActionButton.Behavior());
		setupNavigationDrawer();
		setDrawerContent(R.layout.drawer_content_source);
		// Kept hidden until showCloudContent makes it visible through FabAnimator.
		getFab().setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		pendingRefresh.set(true);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// Removed while paused and re-added on resume, so stack changes reconfigure the FAB only
		// in the foreground.
		getSupportFragmentManager()
				.removeOnBackStackChangedListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportFragmentManager()
				.addOnBackStackChangedListener(this);
	}
}
