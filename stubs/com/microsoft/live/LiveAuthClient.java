// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served: signs in from a
// stored refresh token or from an authorization code, against Config.getOAuthTokenUri. The
// sign-in page itself is not rebuilt; results reach the listener on the main thread.
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LiveAuthClient {
    private final SharedPreferences preferences;
    private final String clientId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LiveAuthClient(Context context, String clientId) {
        this.preferences = context.getSharedPreferences("com.microsoft.live", Context.MODE_PRIVATE);
        this.clientId = clientId;
    }

    String getClientId() {
        return clientId;
    }

    /** Signs in with the stored refresh token; without one, or when it is refused, NOT_CONNECTED. */
    public void initialize(Iterable<String> scopes, final LiveAuthListener listener) {
        final String refreshToken = preferences.getString("refresh_token", "");
        if (TextUtils.isEmpty(refreshToken)) {
            complete(listener, LiveStatus.NOT_CONNECTED, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    complete(listener, LiveStatus.CONNECTED, requestToken("grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")));
                } catch (Exception e) {
                    complete(listener, LiveStatus.NOT_CONNECTED, null);
                }
            }
        }).start();
    }

    public void logout(LiveAuthListener listener) {
        preferences.edit().remove("refresh_token").commit();
        listener.onAuthComplete(LiveStatus.UNKNOWN, null, null);
    }

    public AuthorizationRequest getRequest(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
        return new AuthorizationRequest(this, scopes, listener);
    }

    /** POSTs the grant to the token endpoint and keeps the new refresh token. */
    LiveConnectSession requestToken(String grant) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.INSTANCE.getOAuthTokenUri().toString()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(("client_id=" + URLEncoder.encode(clientId, "UTF-8") + "&redirect_uri="
                + URLEncoder.encode(Config.INSTANCE.getOAuthDesktopUri().toString(), "UTF-8") + "&" + grant).getBytes("UTF-8"));
        out.close();
        LiveConnectSession session = new LiveConnectSession(new JSONObject(LiveConnectClient.read(connection)));
        if (TextUtils.isEmpty(session.getAccessToken())) {
            throw new LiveAuthException("No access token.");
        }
        preferences.edit().putString("refresh_token", session.getRefreshToken()).commit();
        return session;
    }

    void complete(final LiveAuthListener listener, final LiveStatus status, final LiveConnectSession session) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthComplete(status, session, null);
            }
        });
    }

    void fail(final LiveAuthListener listener, final LiveAuthException exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthError(exception, null);
            }
        });
    }
}
