/*
 * Drives the Box login WebView: it reloads the first finished page once, passes the first iframe's
 * src to the HtmlViewer bridge after every load, and turns a load of the local callback URL into a
 * ValidateUrlTask started with the dialog and attached to it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.dialogs.auth.BoxAuthDialog;

public class BoxWebViewClient extends WebViewClient {

	final BoxAuthDialog dialog;

	public BoxWebViewClient(BoxAuthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		AtomicBoolean stateFlag = BoxAuthDialog.stateFlagOf(dialog);
		// compareAndSet(false, false) only tests the shared flag and is true while it is false;
		// setting it afterwards makes later pages skip the reload.
		if (stateFlag.compareAndSet(false, false)) {
			view.loadUrl("javascript:(function() {  window.location.reload(); })()");
			stateFlag.set(true);
		}

		view.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementsByTagName('iframe')[0].getAttribute('src'));");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith("http://localhost/") && dialog.getState() != AuthState.CONNECTING) {
			ValidateUrlTask task = new ValidateUrlTask(url);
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
