package unnamed;

import android.net.Uri;

import com.dropbox.client2.android.AndroidAuthSession;
import com.microsoft.live.Config;

import tv.elvelin.ElveLinApplication;

/**
 * Puts the cloud hosts the clients name under one base URL when the "cloud.hosts_base" setting
 * (CloudPreferences) holds one, e.g. "http://127.0.0.1:8080" for a local stand-in of the cloud APIs:
 * "https://api.box.com/2.0/x" becomes "http://127.0.0.1:8080/api.box.com/2.0/x", and fromLocal turns
 * it back for the URL matchers. Empty (the default): the hosts are used as named.
 */
public final class CloudHosts {
    private static String base() {
        return PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(CloudPreferences.class).getValue("cloud.hosts_base");
    }

    public static String toLocal(String url) {
        String base = base();
        return base.isEmpty() ? url : url.replaceFirst("^https?://", base + "/");
    }

    /** Points the Dropbox and Live SDKs, which name their own hosts, at the same base. */
    public static void applyToSdks() {
        AndroidAuthSession.setApiBaseUrl(toLocal("https://api.dropbox.com"));
        Config.INSTANCE.setApiUri(Uri.parse(toLocal("https://apis.live.net/v5.0/")));
        Config.INSTANCE.setLoginUri(Uri.parse(toLocal("https://login.live.com/")));
    }

    public static String fromLocal(String url) {
        String base = base();
        return !base.isEmpty() && url.startsWith(base + "/") ? "https://" + url.substring(base.length() + 1) : url;
    }
}
