// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served: the tokens of a
// signed-in user, built from a token endpoint answer.
package com.microsoft.live;

import org.json.JSONObject;

public class LiveConnectSession {
    private final String accessToken;
    private final String refreshToken;
    private final long expiresAt;

    LiveConnectSession(JSONObject token) {
        accessToken = token.optString("access_token");
        refreshToken = token.optString("refresh_token");
        expiresAt = System.currentTimeMillis() + 1000L * token.optLong("expires_in", 3600);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
