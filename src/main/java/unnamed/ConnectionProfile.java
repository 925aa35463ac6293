/*
 * Holds connection settings read once from a raw resource: a host and a secret taken from the
 * first line of that file. init() must run before getInstance(), which otherwise throws, and each
 * init() replaces the shared instance. The host feeds the HTTP and HTTPS base URLs. The secret is
 * exposed as text or as a fixed-length byte array, and a second raw resource is opened as a key
 * stream.
 */
package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public final class ConnectionProfile {
    private static ConnectionProfile instance;

    private final Context context;
    private final String host;
    private final String secret;

    public static ConnectionProfile getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Connection profile was not initialized. Call initInstace() first.");
        }
        return instance;
    }

    public static void init(Context context) {
        instance = new ConnectionProfile(context);
    }

    private ConnectionProfile(Context context) {
        this.context = context;
        // readProfileLine returns an empty string when reading fails, which stops construction
        // here.
        final String profile = readProfileLine();
        if ("".equals(profile)) {
            throw new IllegalStateException("Connection profile was not initialized. Cannot read configuration file.");
        }
        // the profile line has the form "host=secret"
        final String [] hp = profile.split("=");
        // Only the first two pieces of the split are used, each with surrounding whitespace
        // trimmed.
        host = hp[0].trim();
        secret = hp[1].trim();
    }

    private String readProfileLine() {
        final InputStream input = context.getResources().openRawResource(R.raw.connection_profile);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        // Stays empty if readLine throws, and the reader is closed in every case.
        String result = "";
        try {
            result = reader.readLine();
        } catch (IOException e) {
            AppLog.logError("ElveLinProfile", e.getMessage());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                AppLog.logDebug("ElveLinProfile", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Copies the secret's bytes to the start of a zero-filled array of the requested length. For
     * length 16 and a 5-character secret, the last 11 bytes stay zero.
     */
    public byte [] getPaddedBytes(int length) {
        final byte [] result = new byte [length];
        Arrays.fill(result, (byte)0);
        System.arraycopy(secret.getBytes(), 0, result, 0, secret.length());
        return result;
    }

    public String getHttpBaseUrl() {
        // encodedAuthority takes the host as already encoded, so a host with a port keeps its
        // colon. The result is the scheme, then "://", then the host.
        return new Uri.Builder().scheme("http").encodedAuthority(host).toString();
    }

    public String getHttpsBaseUrl() {
        return new Uri.Builder().scheme("https").encodedAuthority(host).toString();
    }

    public String getSecret() {
        return secret;
    }

    /**
     * The log directory is named after the app's package name.
     */
    public String getLogDirName() {
        return context.getPackageName();
    }

    public InputStream openKeyStream() {
        return context.getResources().openRawResource(R.raw.key);
    }
}
