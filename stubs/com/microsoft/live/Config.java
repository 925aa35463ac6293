// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served: the service
// addresses, settable so that runs and tests point them at this machine.
package com.microsoft.live;

import android.net.Uri;

public enum Config {
    INSTANCE;

    private Uri apiUri = Uri.parse("https://apis.live.net/v5.0/");
    private Uri loginUri = Uri.parse("https://login.live.com/");

    public Uri getApiUri() { return apiUri; }

    public void setApiUri(Uri apiUri) { this.apiUri = apiUri; }

    /** Base of the sign-in pages and the token endpoint. */
    public void setLoginUri(Uri loginUri) { this.loginUri = loginUri; }

    public Uri getOAuthAuthorizeUri() { return Uri.withAppendedPath(loginUri, "oauth20_authorize.srf"); }

    public Uri getOAuthDesktopUri() { return Uri.withAppendedPath(loginUri, "oauth20_desktop.srf"); }

    public Uri getOAuthLogoutUri() { return Uri.withAppendedPath(loginUri, "oauth20_logout.srf"); }

    public Uri getOAuthTokenUri() { return Uri.withAppendedPath(loginUri, "oauth20_token.srf"); }
}
