/*
 * Drives the Yandex Disk login WebView: it reloads the first finished page once, based on the
 * dialog's flag, and turns a load of the redirect prefix into a YandexTokenTask started with the
 * dialog and attached to it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.dialogs.auth.YandexAuthDialog;

public class YandexWebViewClient extends WebViewClient {

	final YandexAuthDialog dialog;

	public YandexWebViewClient(YandexAuthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		AtomicBoolean stateFlag = YandexAuthDialog.stateFlagOf(dialog);
		// compareAndSet(false, false) only tests the flag and is true while it is false; setting
		// the flag after the reload makes later pages skip it.
		if (stateFlag.compareAndSet(false, false)) {
			view.loadUrl("javascript:(function() {  window.location.reload(); })()");
			stateFlag.set(true);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith("http://redirect.example/yandexdisk") && dialog.getState() != AuthState.CONNECTING) {
			YandexTokenTask task = new YandexTokenTask(url);
			task.start(dialog);
			dialog.startTask(task);
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
