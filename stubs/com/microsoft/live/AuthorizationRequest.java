// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served: the sign-in page
// address, and the end of the page flow (the code in the redirect is exchanged for tokens).
package com.microsoft.live;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Comparator;

public class AuthorizationRequest {
    private final LiveAuthClient client;
    private final Iterable<String> scopes;
    private final LiveAuthListener listener;

    AuthorizationRequest(LiveAuthClient client, Iterable<String> scopes, LiveAuthListener listener) {
        this.client = client;
        this.scopes = scopes;
        this.listener = listener;
    }

    public Uri getRequestUri() {
        return Config.INSTANCE.getOAuthAuthorizeUri().buildUpon()
                .appendQueryParameter("client_id", client.getClientId())
                .appendQueryParameter("scope", TextUtils.join(" ", scopes))
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", Config.INSTANCE.getOAuthDesktopUri().toString())
                .build();
    }

    /** True when the redirect carries a code; the tokens then arrive at the listener. */
    public boolean onEndUri(Uri uri) {
        final String code = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            onError(uri.getQueryParameter("error"), uri.getQueryParameter("error_description"), uri.toString());
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    client.complete(listener, LiveStatus.CONNECTED, client.requestToken("grant_type=authorization_code&code=" + Uri.encode(code)));
                } catch (Exception e) {
                    onException(new LiveAuthException(e.getMessage()));
                }
            }
        }).start();
        return true;
    }

    public void onException(LiveAuthException exception) {
        client.fail(listener, exception);
    }

    public void onError(String error, String description, String uri) {
        onException(new LiveAuthException(error + ": " + description));
    }

    /** Compares scheme, authority and path only. */
    public enum UriComparator implements Comparator<Uri> {
        INSTANCE;

        @Override
        public int compare(Uri a, Uri b) {
            int result = String.valueOf(a.getScheme()).compareTo(String.valueOf(b.getScheme()));
            if (result == 0) {
                result = String.valueOf(a.getAuthority()).compareTo(String.valueOf(b.getAuthority()));
            }
            return result != 0 ? result : String.valueOf(a.getPath()).compareTo(String.valueOf(b.getPath()));
        }
    }
}
