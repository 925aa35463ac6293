/*
 * Shows a loading view and disables the auth WebView while a page loads, then hides the view and
 * re-enables the WebView when loading completes, unless the dialog is CONNECTING.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tv.elvelin.dialogs.auth.AbstractAuthDialog;

public class AuthWebChromeClient extends WebChromeClient {
    final AbstractAuthDialog dialog;

    public AuthWebChromeClient(AbstractAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The visibility check keeps each progress tick below 100 from repeating the same change.
        if (newProgress < 100 && AbstractAuthDialog.loadingViewOf(dialog).getVisibility() == View.INVISIBLE) {
            AbstractAuthDialog.loadingViewOf(dialog).setVisibility(View.VISIBLE);
            AbstractAuthDialog.webViewOf(dialog).setEnabled(false);
        }

        // While CONNECTING, the loading view stays visible and the WebView disabled even after
        // progress reaches 100.
        if (newProgress == 100 && dialog.getState() != AuthState.CONNECTING) {
            AbstractAuthDialog.loadingViewOf(dialog).setVisibility(View.INVISIBLE);
            AbstractAuthDialog.webViewOf(dialog).setEnabled(true);
        }
    }
}
