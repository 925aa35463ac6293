/*
 * Receives a string from page JavaScript in the Box login WebView and treats an access-denied
 * marker as a failed authorization.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import tv.elvelin.R;
import tv.elvelin.dialogs.auth.BoxAuthDialog;

public class BoxJsBridge {

	final BoxAuthDialog dialog;

	public BoxJsBridge(BoxAuthDialog dialog) {
		this.dialog = dialog;
	}

	@JavascriptInterface
	public void showHTML(String html) {
		// Null or any other text is ignored.
		if (html != null && html.contains("error=access_denied")) {
			Toast.makeText(dialog.getActivity(), R.string.cloud_auth_failed, Toast.LENGTH_LONG).show();
			dialog.getCallback().onAuthFailed();
		}
	}
}
