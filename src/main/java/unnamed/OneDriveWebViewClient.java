/*
 * Follows page loads in the OneDrive login WebView. It collects cookie names set on the logout
 * host. When a page matches the SDK's desktop redirect URI, it merges those names into the
 * comma-separated list kept in the com.microsoft.live preferences, then hands a ResultTask built
 * from onEndUri to the dialog's listener. Load errors go to the request, and SSL errors stop the
 * load.
 */
package unnamed;

import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.microsoft.live.AuthorizationRequest;
import com.microsoft.live.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * WebViewClient for the OneDrive login page. Stores the login cookie names and
 * reports the login result once the desktop redirect URI is reached.
 */
class OneDriveWebViewClient extends WebViewClient {
	
	private final CookieManager cookieManager;
	private final Set<String> cookieNames;
	final OneDriveLoginDialog dialog;
	
	public OneDriveWebViewClient(OneDriveLoginDialog dialogIn) {
		this.dialog = dialogIn;
		CookieSyncManager.createInstance(dialogIn.getContext());
		this.cookieManager = CookieManager.getInstance();
		this.cookieNames = new HashSet<String>();
	}
	
	/**
	 * Splits a cookie string such as a=1; b=2 on semicolon-space and keeps the text before each
	 * first =, here a and b.
	 */
	private void saveCookieNames(String cookieString) {
		if (!TextUtils.isEmpty(cookieString)) {
			for (String cookie : TextUtils.split(cookieString, "; ")) {
				String cookieName = cookie.substring(0, cookie.indexOf("="));
				this.cookieNames.add(cookieName);
			}
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (uri.getHost().equals(Config.INSTANCE.getOAuthLogoutUri().getHost())) {
			saveCookieNames(this.cookieManager.getCookie(url));
		}
		Uri oAuthDesktopUri = Config.INSTANCE.getOAuthDesktopUri();
		boolean found = AuthorizationRequest.UriComparator.INSTANCE.compare(uri, oAuthDesktopUri) == 0;
		if (found) {
			SharedPreferences sharedPreferences = this.dialog.getContext().getSharedPreferences("com.microsoft.live", 0);
			// TextUtils.split on an empty string returns an empty array, so a first save stores
			// only the newly collected names.
			String[] storedCookieNames = TextUtils.split(sharedPreferences.getString("cookies", ""), ",");
			this.cookieNames.addAll(Arrays.asList(storedCookieNames));
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("cookies", TextUtils.join(",", this.cookieNames));
			editor.commit();
			// The set is emptied after saving so names are not carried into a later redirect
			// match.
			this.cookieNames.clear();
			ResultTask task = new ResultTask(this.dialog.request.onEndUri(uri));
			this.dialog.listener.handleTask(task);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (this.dialog.request != null) {
			this.dialog.request.onError("", description, failingUrl);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling rejects the page on any certificate error instead of proceeding.
		handler.cancel();
	}
}
