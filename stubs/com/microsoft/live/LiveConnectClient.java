// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served: GETs a path of
// the API (Config.getApiUri) with the session's access token.
package com.microsoft.live;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiveConnectClient {
    private final LiveConnectSession session;

    public LiveConnectClient(LiveConnectSession session) {
        this.session = session;
    }

    public LiveConnectSession getSession() {
        return session;
    }

    public LiveOperation get(String path) throws LiveOperationException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.INSTANCE.getApiUri() + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
            return new LiveOperation(read(connection));
        } catch (Exception e) {
            throw new LiveOperationException(e.getMessage());
        }
    }

    /** The body of a 2xx answer; any other status throws. */
    static String read(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            throw new LiveOperationException("HTTP " + code);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
