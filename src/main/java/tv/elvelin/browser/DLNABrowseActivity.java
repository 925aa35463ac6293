/*
 * Browses a network media server, passed as the "selected_upnp_server" parcelable extra, through a
 * stack of browse fragments in the container. A resume with an empty back stack adds the root
 * fragment; later resumes only reconfigure the FAB from the top fragment, and back on the root
 * finishes the activity.
 */
package tv.elvelin.browser;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;

import tv.elvelin.BaseActivity;
import tv.elvelin.R;
import tv.elvelin.browser.ui.fragment.DLNABrowseFragment;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class DLNABrowseActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

	/**
	 * The same identifier, here the device name, serves as both fragment tag and back-stack entry
	 * name.
	 */
	private void showBrowseFragment(String serviceID, Bundle bundle) {
		DLNABrowseFragment browseFragment = new DLNABrowseFragment();
		browseFragment.setArguments(bundle);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, browseFragment, serviceID)
				.addToBackStack(serviceID)
				.commit();
	}

	@Override
	public void onBackPressed() {
		// Finishing instead of popping keeps the container from being left empty.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1)
			finish();
		else
			super.onBackPressed();
	}

	@Override
	public void onBackStackChanged() {
		// The container's fragment is cast to DLNABrowseFragment and configures the FAB.
		final DLNABrowseFragment browseFragment =
				(DLNABrowseFragment)getSupportFragmentManager().findFragmentById(R.id.container);
		browseFragment.configureFab(getFab());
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
	}

	@Override
	protected void onPause() {
		getSupportFragmentManager()
				.removeOnBackStackChangedListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportFragmentManager()
				.addOnBackStackChangedListener(this);

		// The listener is added before this commit, so onBackStackChanged configures the FAB once
		// the root transaction runs; the root fragment gets an empty bundle as arguments.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			ParcelableNetworkDevice networkDevice =
					getIntent().getParcelableExtra("selected_upnp_server");
			Bundle bundle = new Bundle();
			showBrowseFragment(networkDevice.getDeviceName(), bundle);
		} else
			onBackStackChanged();
	}
}
