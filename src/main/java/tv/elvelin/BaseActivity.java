/*
 * Hosts the shared frame for the browser screens: a coordinator layout inside a drawer layout with
 * a navigation drawer, a second drawer for custom content, and a system-bars controller on the
 * window's content view. onCreate inflates getLayoutResId, registers the screen with the service
 * hub, looks up the views and locks both drawers closed. Subclasses then add the toolbar, content,
 * FAB and drawers, with the toolbar before setupNavigationDrawer. Drawer callbacks show or hide
 * the bars and lock the drawer that is not open. While resumed, network changes are watched and a
 * connection dialog appears when nothing is alive.
 */
package tv.elvelin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Set;

import tv.elvelin.browser.DeviceContentActivity;
import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.dialogs.ConnectionDialogFragment;
import tv.elvelin.dialogs.share.ShareDialogFragment;
import tv.elvelin.player.PlayerFragmentActivity;
import tv.elvelin.preferences.SettingsFragmentActivity;
import tv.elvelin.receivers.NetworkStateReceiver;
import tv.elvelin.receivers.NetworkStateReceiver.Connection;

import unnamed.BillingClient;
import unnamed.CloudProvider;
import unnamed.MediaType;
import unnamed.NetworkStateListener;
import unnamed.PlaylistManager;
import unnamed.Reconnectable;
import unnamed.StatisticsTaskExecutor;
import unnamed.StatusBarListener;
import unnamed.SystemBarsController;
import unnamed.SystemBarsFactory;

/**
 * Acts as its own listener for drawer, navigation-item, reconnect and network callbacks.
 */
public class BaseActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, Reconnectable, NetworkStateListener {
	private SystemBarsController systemBarsController;
	private CoordinatorLayout coordinatorLayout;
	private FloatingActionButton fab;
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private FrameLayout drawerContent;
	/**
	 * Registered in onResume and unregistered in onPause, so network callbacks arrive only while
	 * the activity is in the foreground.
	 */
	private final NetworkStateReceiver networkReceiver = new NetworkStateReceiver();

	/**
	 * Static accessor for the same coordinator that getCoordinatorLayout returns; it is null until
	 * onCreate has run initViews.
	 */
	public static CoordinatorLayout getCoordinatorLayoutOf(BaseActivity activity) {
		return activity.coordinatorLayout;
	}

	/**
	 * Changes the lock mode only when the view is a direct child of the drawer layout, is not the
	 * drawer currently open, and already holds at least one child view, so an empty custom drawer
	 * stays locked closed. Example: with the navigation drawer open, a filled custom drawer is
	 * locked closed while the open one keeps its mode.
	 */
	private void lockDrawerIfAttached(FrameLayout content, int lockMode) {
		if (isDrawerChild(content) && !drawerLayout.isDrawerOpen(content) && content.getChildCount() > 0)
			drawerLayout.setDrawerLockMode(lockMode, content);
	}

	/**
	 * CLEAR_TOP drops activities above an existing DeviceContentActivity; the media type travels
	 * as its enum name under "type_key", which DeviceContentActivity parses with valueOf.
	 */
	private void openDeviceContent(MediaType type) {
		Intent intent = new Intent(this, DeviceContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type_key", type.name());
		startActivity(intent);
	}

	/**
	 * The target class comes from the provider, and SINGLE_TOP with CLEAR_TOP hands the intent to
	 * an existing instance through onNewIntent instead of creating another; AbstractCloudActivity
	 * reads the provider name back.
	 */
	private void openCloudActivity(CloudProvider resource) {
		Intent intent = new Intent(this, CloudProvider.getActivityClass(resource));
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("intent_cloud_resource", resource.name());
		startActivity(intent);
	}

	/**
	 * Compares the direct parent by equals, so a view nested deeper inside the drawer layout does
	 * not count as a drawer.
	 */
	private boolean isDrawerChild(FrameLayout content) {
		return drawerLayout.equals(content.getParent());
	}

	/**
	 * The index reaches SourcePagerActivity as "start_page_index", which makes it the pager's
	 * current item both on create and on a new intent.
	 */
	private void openSourcePager(int startPageIndex) {
		Intent intent = new Intent(this, SourcePagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("start_page_index", startPageIndex);
		startActivity(intent);
	}

	private void injectDependencies() {
		ElveLinApplication.getInstance()
				.getServiceHub()
				.trackScreen(this);
	}

	/**
	 * Needs the content view that onCreate has just set, since every lookup here goes through
	 * findViewById.
	 */
	private void initViews() {
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
		setupDrawer();
		setupSystemBars();
	}

	private void setupDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		navigationView = (NavigationView) drawerLayout.findViewById(R.id.drawer);
		drawerContent = (FrameLayout) drawerLayout.findViewById(R.id.drawer_content);
		drawerLayout.setDrawerListener(this);

		// Both drawers start locked closed; the custom drawer is unlocked only by setDrawerContent
		// and the navigation drawer only by setupNavigationDrawer.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerContent);
		if (isDrawerChild(navigationView))
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, navigationView);
	}

	/**
	 * The controller is built only when the decor view's first child is a ViewGroup; the drawer
	 * and lifecycle callbacks all call into it.
	 */
	private void setupSystemBars() {
		ViewGroup decorView = (ViewGroup) getWindow()
				.getDecorView()
				.getRootView();
		View contentView = decorView.getChildAt(0);
		if (contentView instanceof ViewGroup) {
			systemBarsController = SystemBarsFactory.createBannerDisplayer((ViewGroup) contentView);
			systemBarsController.init();
			systemBarsController.setListener(new StatusBarListener(this));
		}
	}

	/**
	 * Shuts down the statistics executor and flags the application as exiting before starting the
	 * launcher with "is_exit"; CLEAR_TOP and SINGLE_TOP clear the activities stacked above an
	 * existing launcher.
	 */
	private void exitApp() {
		StatisticsTaskExecutor.getInstance()
				.shutdown();
		ElveLinApplication.getInstance()
				.setExiting(true);
		Intent launcher = new Intent(this, ElveLinLauncher.class);
		launcher.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launcher.putExtra("is_exit", true);
		startActivity(launcher);
	}

	/**
	 * The player opens on the playlist manager's current playlist URI, passed as the intent data.
	 */
	private void openPlayer() {
		Intent intent = new Intent(this, PlayerFragmentActivity.class);
		intent.setData(PlaylistManager.getInstance()
				.getCurrentPlaylistUri());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void openSettings() {
		Intent intent = new Intent(this, SettingsFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Subclasses may override this, but the layout must still provide the coordinator,
	 * drawer_layout, drawer and drawer_content ids that initViews looks up.
	 */
	public int getLayoutResId() {
		return R.layout.activity_source_browser;
	}

	/**
	 * Unlocks the custom drawer and replaces whatever it held; because the layout is inflated
	 * without a parent, its root's layout_ attributes are not applied and addView supplies default
	 * params.
	 */
	public void setDrawerContent(@LayoutRes int resId) {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerContent);
		drawerContent.removeAllViews();
		drawerContent.addView(LayoutInflater.from(this)
				.inflate(resId, null));
	}

	/**
	 * Inflates the layout straight into the coordinator, then finds barId among its descendants
	 * and installs the behavior, where null clears any behavior set in XML. The barId view must
	 * sit directly under the coordinator, since its params are cast to
	 * CoordinatorLayout.LayoutParams.
	 */
	public void addCoordinatorView(@LayoutRes int resId, int barId, @Nullable CoordinatorLayout.Behavior<?> behavior) {
		LayoutInflater.from(this)
				.inflate(resId, coordinatorLayout, true);
		CoordinatorLayout.LayoutParams layoutParams =
				(CoordinatorLayout.LayoutParams) coordinatorLayout.findViewById(barId)
						.getLayoutParams();
		layoutParams.setBehavior(behavior);
	}

	/**
	 * The layout must hold an appbar view directly under the coordinator and a Toolbar that
	 * becomes the support action bar, which setupNavigationDrawer relies on.
	 */
	public void addToolbarLayout(@LayoutRes int resId, @Nullable CoordinatorLayout.Behavior<?> behavior) {
		LayoutInflater.from(this)
				.inflate(resId, coordinatorLayout, true);
		CoordinatorLayout.LayoutParams layoutParams =
				(CoordinatorLayout.LayoutParams) coordinatorLayout.findViewById(R.id.appbar)
						.getLayoutParams();
		layoutParams.setBehavior(behavior);
		setSupportActionBar((Toolbar) coordinatorLayout.findViewById(R.id.toolbar));
	}

	/**
	 * An empty set of live connections shows the connection dialog; any live connection dismisses
	 * it, and the billing client hears that the network is back only when dismissDialog returns
	 * true.
	 */
	@Override
	public void onConnectionsChanged(Set<Connection> aliveConnections) {
		if (aliveConnections.isEmpty())
			ConnectionDialogFragment.showDialog(getSupportFragmentManager());
		else if (ConnectionDialogFragment.dismissDialog(getSupportFragmentManager()))
			BillingClient.getInstance()
					.onNetworkRestored();
	}

	/**
	 * The drawer-menu home icon is set only when an action bar exists, so callers add the toolbar
	 * first; the drawer is unlocked only when it is a direct drawer child, but item selection is
	 * wired either way.
	 */
	public void setupNavigationDrawer() {
		if (isDrawerChild(navigationView)) {
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_drawer_menu_large);
			}
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, navigationView);
		}
		navigationView.setNavigationItemSelectedListener(this);
		// Turns off overscroll on the navigation view's first child view.
		navigationView.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * The layout must contain a FloatingActionButton with id fab_round directly under the
	 * coordinator; getFab returns null until this has run.
	 */
	public void addFloatingButton(@LayoutRes int resId, CoordinatorLayout.Behavior<?> behavior) {
		LayoutInflater.from(this)
				.inflate(resId, coordinatorLayout, true);
		fab = (FloatingActionButton) coordinatorLayout.findViewById(R.id.fab_round);
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
		layoutParams.setBehavior(behavior);
	}

	public Menu getNavigationMenu() {
		return navigationView.getMenu();
	}

	public FloatingActionButton getFab() {
		return fab;
	}

	public CoordinatorLayout getCoordinatorLayout() {
		return coordinatorLayout;
	}

	public void openStartDrawer() {
		drawerLayout.openDrawer(Gravity.START);
	}

	public void openEndDrawer() {
		drawerLayout.openDrawer(Gravity.END);
	}

	public void closeDrawers() {
		drawerLayout.closeDrawers();
	}

	/**
	 * Reconnecting goes through the same exit path as the exit menu item.
	 */
	@Override
	public void reconnect() {
		exitApp();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		injectDependencies();
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toolbar_menu_elvelin, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the controller built in setupSystemBars.
		systemBarsController.release();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// A closed drawer hides the bars and unlocks each attached drawer that has content,
		// undoing the locks set in onDrawerOpened.
		systemBarsController.hide(true);
		lockDrawerIfAttached(drawerContent, DrawerLayout.LOCK_MODE_UNLOCKED);
		lockDrawerIfAttached(navigationView, DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// Opening either drawer locks the other one closed, so the two cannot be open together;
		// the open drawer itself is skipped by lockDrawerIfAttached.
		systemBarsController.show(true);
		lockDrawerIfAttached(drawerContent, DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		lockDrawerIfAttached(navigationView, DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	/**
	 * Drawers close for every item, including one that falls through to default and returns false.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		boolean handled = true;
		drawerLayout.closeDrawers();
		switch (item.getItemId()) {
			case R.id.drawer_menu_storage_cloud:
				openCloudActivity(CloudProvider.GOOGLE_DRIVE);
				break;
			case R.id.drawer_menu_storage_dropbox:
				openCloudActivity(CloudProvider.DROPBOX);
				break;
			case R.id.drawer_menu_storage_box:
				openCloudActivity(CloudProvider.BOX);
				break;
			case R.id.drawer_menu_storage_onedrive:
				openCloudActivity(CloudProvider.ONEDRIVE);
				break;
			case R.id.drawer_menu_storage_yandex:
				openCloudActivity(CloudProvider.YANDEX_DISK);
				break;
			case R.id.drawer_menu_player:
				openPlayer();
				break;
			case R.id.drawer_menu_network:
				// Index 1 here, 3 for the store and 4 for support select pages of
				// SourcePagerActivity's pager.
				openSourcePager(1);
				break;
			case R.id.drawer_menu_device_audio:
				openDeviceContent(MediaType.AUDIO);
				break;
			case R.id.drawer_menu_device_image:
				openDeviceContent(MediaType.IMAGE);
				break;
			case R.id.drawer_menu_device_video:
				openDeviceContent(MediaType.VIDEO);
				break;
			case R.id.drawer_menu_store:
				openSourcePager(3);
				break;
			case R.id.drawer_menu_support:
				openSourcePager(4);
				break;
			case R.id.drawer_menu_settings:
				openSettings();
				break;
			case R.id.drawer_menu_exit:
				exitApp();
				break;
			default:
				handled = false;
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.toolbar_menu_cast:
				new ShareDialogFragment().show(getSupportFragmentManager(), "ShareDialogFragment");
				break;
			// The home button, given a drawer icon by setupNavigationDrawer, opens the start
			// drawer, while the player toolbar item opens the end drawer.
			case android.R.id.home:
				openStartDrawer();
				break;
			case R.id.toolbar_menu_player:
				openEndDrawer();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// Paired with the registration in onResume; the bars are hidden and shown here with false,
		// where the drawer callbacks pass true.
		networkReceiver.unregister();
		systemBarsController.hide(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		networkReceiver.register(this, this);
		systemBarsController.show(false);
	}
}
