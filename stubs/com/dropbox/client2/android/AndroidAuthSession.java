// Stand-in for the Dropbox client2 Android SDK (com.dropbox.client2), which is not served: holds
// the OAuth2 token and the server names; a run or test points the API calls at this machine with
// setApiBaseUrl (e.g. "http://127.0.0.1:8080/api.dropbox.com").
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AppKeyPair;

import java.util.Locale;

public class AndroidAuthSession {
    private static String apiBaseUrl;
    private final AppKeyPair appKeyPair;
    private String accessToken;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
        this.appKeyPair = appKeyPair;
    }

    public static void setApiBaseUrl(String baseUrl) {
        apiBaseUrl = baseUrl;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl != null ? apiBaseUrl : "https://" + getAPIServer();
    }

    public void setOAuth2AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }

    public void startOAuth2Authentication(Context context) {
        AuthActivity.result = null;
        context.startActivity(new Intent(context, AuthActivity.class).putExtra("key", appKeyPair.key));
    }

    public boolean authenticationSuccessful() {
        return AuthActivity.result != null;
    }

    public void finishAuthentication() {
        if (AuthActivity.result == null) {
            throw new IllegalStateException("Not authenticated.");
        }
        accessToken = AuthActivity.result;
        AuthActivity.result = null;
    }

    public boolean isLinked() {
        return accessToken != null;
    }

    public void unlink() {
        accessToken = null;
    }

    public String getAPIServer() {
        return "api.dropbox.com";
    }

    public String getContentServer() {
        return "api-content.dropbox.com";
    }

    public String getAccessType() {
        return "auto";
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }
}
