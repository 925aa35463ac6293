/*
 * Watches the Google consent WebView. After each page it re-enables the approve and deny buttons
 * by script. When a page starts, it either turns the local callback URL's code into a
 * GoogleTokenTask, reports failure for a denial or cancel marker, or lets the load proceed. The
 * token task gets the dialog as its callback and is then registered with the dialog.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;

import tv.elvelin.R;
import tv.elvelin.dialogs.auth.GoogleAuthDialog;

public class GoogleWebViewClient extends WebViewClient {

    final GoogleAuthDialog dialog;

    public GoogleWebViewClient(GoogleAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:(function() { var acceptButton = document.getElementById('submit_approve_access'); var denyButton = document.getElementById('submit_deny_access'); if (denyButton != null && denyButton.disabled == true)denyButton.disabled = false; if (acceptButton != null && acceptButton.disabled == true)acceptButton.disabled = false; })()");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.startsWith("http://localhost/oauth2callback?code=")
                && dialog.getState() != AuthState.CONNECTING) {
            // Example: a callback whose query is code=abc&scope=x gives the tail abc&scope=x, and
            // cutting at the first & leaves abc; without any & the whole tail is kept.
            int splitValueIndex = url.lastIndexOf("?code=");
            String code = url.substring(splitValueIndex + "?code=".length());
            int codeEndIndex = code.indexOf('&');
            if (codeEndIndex >= 0) {
                code = code.substring(0, codeEndIndex);
            }

            // An empty code, as after a bare code= with nothing following, starts no task and does
            // nothing further.
            if (!TextUtils.isEmpty(code)) {
                GoogleAuthorizationCodeTokenRequest tokenRequest = GoogleAuthDialog.authFlowOf(dialog).newTokenRequest(code);
                // Set to the same callback URL this client watches for.
                tokenRequest.setRedirectUri("http://localhost/oauth2callback");
                GoogleTokenTask task = new GoogleTokenTask(tokenRequest);
                task.start(dialog);
                dialog.startTask(task);
            }
        } else if (url.contains("error=access_denied")) {
            Toast.makeText(dialog.getActivity(),
                    R.string.cloud_auth_failed,
                    Toast.LENGTH_SHORT).show();
            dialog.onAuthFailed();
        } else if (url.contains("cancel=1")) {
            dialog.onAuthFailed();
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
