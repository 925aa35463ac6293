/*
 * Google Drive sign-in dialog. It builds its authorization URL from a GoogleAuthorizationCodeFlow
 * that GoogleDriveClient creates once per instance, and it watches the page with
 * GoogleWebViewClient; authFlowOf shares that flow.
 */
package tv.elvelin.dialogs.auth;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebViewClient;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;

import unnamed.AuthCallback;
import unnamed.CloudProvider;
import unnamed.GoogleDriveClient;
import unnamed.GoogleWebViewClient;

public class GoogleAuthDialog extends AbstractAuthDialog {

    private final GoogleAuthorizationCodeFlow authFlow = GoogleDriveClient.buildAuthFlow();

    public static GoogleAuthorizationCodeFlow authFlowOf(final GoogleAuthDialog dialog) {
        return dialog.authFlow;
    }

    public static void show(final FragmentActivity activity, final AuthCallback callback) {
        show(activity, callback, CloudProvider.GOOGLE_DRIVE);
    }

    @Override
    public String getAuthUrl() {
        // Each call builds a fresh authorization URL. It redirects to the localhost callback path,
        // which the WebViewClient can detect.
        return this.authFlow.newAuthorizationUrl().setRedirectUri("http://localhost/oauth2callback").build();
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new GoogleWebViewClient(this);
    }

}
