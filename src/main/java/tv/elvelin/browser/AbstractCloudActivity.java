/*
 * Base for screens that browse one cloud provider: the provider is read from the launching intent,
 * a client for it is created, and the request service is bound while resumed. Once the service
 * connects, an unauthorized client is asked to authorize with this activity as callback; both
 * paths end in the subclass's showCloudContent, and a failed authorization finishes the activity.
 * Content requests go through onAction to the bound service's request manager.
 */
package tv.elvelin.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

import tv.elvelin.BaseActivity;
import tv.elvelin.R;

import unnamed.ActionCallback;
import unnamed.AuthCallback;
import unnamed.CacheContract;
import unnamed.CloudClient;
import unnamed.CloudHosts;
import unnamed.CloudProvider;
import unnamed.CloudRequest;
import unnamed.CloudRequestFactory;
import unnamed.RequestServiceConnection;
import unnamed.ResourceCallback;
import unnamed.ServiceConnectionCallback;
import unnamed.SqlWhereBuilder;

public abstract class AbstractCloudActivity extends BaseActivity
		implements AuthCallback, ActionCallback, ServiceConnectionCallback {
	private CloudClient cloudAuth;
	private final RequestServiceConnection cloudSession = new RequestServiceConnection();
	/**
	 * Parsed from the "intent_cloud_resource" extra with valueOf, which throws when the extra is
	 * missing or names no constant.
	 */
	private CloudProvider resource;

	protected abstract void showCloudContent(CloudProvider resource);

	private void readCloudResource() {
		resource = CloudProvider.valueOf(getIntent().getStringExtra("intent_cloud_resource"));
		cloudAuth = CloudRequestFactory.createStorage(resource);
		CloudHosts.applyToSdks();
	}

	/**
	 * Deletes the cached requests whose resource_name matches this provider, with the value
	 * escaped by the where builder, then logs the client out.
	 */
	private void onCancelled() {
		getContentResolver().delete(CacheContract.REQUEST_URI,
				new SqlWhereBuilder().whereEqualsEscaped("resource_name", resource.name())
						.toString(), null);
		cloudAuth.logout();
	}

	@Override
	public void onAction(CloudRequest request, ResourceCallback resultReceiver) {
		cloudSession.getRequestManager()
				.setListener(resultReceiver);
		cloudSession.getRequestManager()
				.startRequest(request);
	}

	/**
	 * Shows the cancel item only on cloud screens; onItemsChanged makes the menu views pick up the
	 * visibility change.
	 */
	@Override
	public void setupNavigationDrawer() {
		super.setupNavigationDrawer();
		getNavigationMenu().findItem(R.id.drawer_menu_storage_cancel)
				.setVisible(true);
		if (getNavigationMenu() instanceof MenuBuilder)
			((MenuBuilder) getNavigationMenu()).onItemsChanged(true);
	}

	@Override
	public void onConnected() {
		if (cloudAuth.isAuthorized())
			showCloudContent(resource);
		else
			cloudAuth.authorize(this, this);
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onAuthorized() {
		showCloudContent(resource);
	}

	@Override
	public void onAuthFailed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readCloudResource();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		boolean handled;
		if (R.id.drawer_menu_storage_cancel == item.getItemId()) {
			onCancelled();
			finish();
			handled = true;
		} else
			handled = super.onNavigationItemSelected(item);
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent comes first so readCloudResource parses the provider extra of the newly
		// delivered intent.
		readCloudResource();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cloudSession.unbind(this);
	}

	@Override
	protected void onResume() {
		// Binding here and unbinding in onPause means a connection, and with it the authorization
		// check, can recur after each resume.
		cloudSession.bind(this, this);
		super.onResume();
	}
}
