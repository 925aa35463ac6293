/*
 * Box sign-in dialog. It loads the Box OAuth2 authorization page, watches it with BoxWebViewClient
 * and exposes a BoxJsBridge to page scripts. The AtomicBoolean flag is shared with those helpers
 * through stateFlagOf.
 */
package tv.elvelin.dialogs.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AuthCallback;
import unnamed.BoxJsBridge;
import unnamed.BoxWebViewClient;
import unnamed.CloudProvider;

public class BoxAuthDialog extends AbstractAuthDialog {

    private final AtomicBoolean stateFlag = new AtomicBoolean();

    public static AtomicBoolean stateFlagOf(final BoxAuthDialog dialog) {
        return dialog.stateFlag;
    }

    public static void show(final FragmentActivity activity, final AuthCallback callback) {
        show(activity, callback, CloudProvider.BOX);
    }

    @Override
    public String getAuthUrl() {
        // Requests response_type=code, so the redirect to localhost carries an authorization code
        // rather than a token. The state value is fixed.
        return "https://app.box.com/api/oauth2/authorize?response_type=code&client_id=YOUR_BOX_CLIENT_ID&redirect_uri=http://localhost/&state=IWztDqwdk7pbRYus";
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages can call this bridge under the name "HtmlViewer".
        this.getWebView().addJavascriptInterface(new BoxJsBridge(this), "HtmlViewer");
        // onViewCreated runs after onCreateView's setupWebView, so this overrides the form-data
        // saving that setupWebView turned on.
        this.getWebView().getSettings().setSaveFormData(false);
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new BoxWebViewClient(this);
    }
}
