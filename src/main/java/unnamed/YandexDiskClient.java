/*
 * Talks to the disk service's REST API with an OAuth token kept in cloud preferences.
 * storeTokenFromRedirect saves the token from a sign-in redirect, and listFiles and
 * createAuthHeader read it again for every request. Request URLs pass through CloudHosts.toLocal,
 * and the static URL checks test the form returned by CloudHosts.fromLocal.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.dialogs.auth.YandexAuthDialog;

/**
 * The token lives in the cloud preferences under "yandex.disk.token". An empty value means logged
 * out.
 */
public class YandexDiskClient implements CloudClient {
    /**
     * Shared instance; the constructor is also public, so callers can make others.
     */
    private static final YandexDiskClient INSTANCE = new YandexDiskClient();
    private final CloudPreferences settings;

    public YandexDiskClient() {
        ElveLinApplication application = ElveLinApplication.getInstance();
        PrefsRegistry registry = PrefsRegistry.getInstance(application);
        settings = registry.get(CloudPreferences.class);
    }

    public static boolean isPreviewUrl(String url) {
        return CloudHosts.fromLocal(url).startsWith("https://downloader.disk.yandex.ru/preview/");
    }

    private String buildListUrl(String baseUrl, int page) {
        // Pages hold 20 entries: page 0 gives offset 0 and page 3 gives offset 60, each with limit
        // 20.
        int offset = page * 20;
        int limit = 20;
        // baseUrl already has a query string, so the paging parameters are added with "&".
        return new StringBuilder().append(baseUrl).append("&offset=").append(offset).append("&limit=").append(limit).toString();
    }

    public static boolean isDiskUrl(String url) {
        return CloudHosts.fromLocal(url).matches("https:\\/\\/downloader\\.disk\\.yandex\\.ru/disk.*");
    }

    public static YandexDiskClient getInstance() {
        return INSTANCE;
    }

    public static boolean isDownloadUrl(String url) {
        return CloudHosts.fromLocal(url).matches("https:\\/\\/cloud-api\\.yandex\\.net:443.*download.*path=.*");
    }

    /**
     * Any non-200 status clears the stored token, so isAuthorized() turns false and sign-in is
     * needed again. An exception is logged and yields an empty listing, with the token kept.
     */
    public CloudListing listFiles(String path, int page) {

        // The path is encoded with StringCodec.encodeUrlSafe before it goes into the query string.
        String url = "https://cloud-api.yandex.net:443/v1/disk/resources/?path=" + StringCodec.encodeUrlSafe(path);
        url = buildListUrl(url, page);

        HttpGet httpRequest = new HttpGet(CloudHosts.toLocal(url));
        HttpClient httpClient = HttpClientHolder.getInstance().getClient();

        CloudListing listing = new CloudListing(null);

        // Set before execution so every listing request carries the token stored at that moment.
        httpRequest.setHeader(createAuthHeader());

        try {

            HttpResponse response = httpClient.execute(httpRequest);

            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity entity = response.getEntity();
                InputStream raw = entity.getContent();
                listing = CloudListing.parse(raw);

            } else {
                // drop the stored token on a failed request
                settings.setValue("yandex.disk.token", "");
                HttpEntity errorEntity = response.getEntity();
                if (errorEntity != null) {
                    // Consuming the error body releases the connection held by the shared HTTP
                    // client.
                    errorEntity.consumeContent();
                }
            }

        } catch (Exception e) {
            AppLog.logError("YandexDiskClient", e.getMessage());
        }

        return listing;
    }

    @Override
    public void authorize(FragmentActivity activity, AuthCallback callback) {
        YandexAuthDialog.show(activity, callback);
    }

    @Override
    public boolean isAuthorized() {
        String token = settings.getValue("yandex.disk.token");
        // A null or empty token counts as signed out.
        return !TextUtils.isEmpty(token);
    }

    @Override
    public void logout() {
        settings.setValue("yandex.disk.token", "");
    }

    public BasicHeader createAuthHeader() {
        String token = settings.getValue("yandex.disk.token");
        return new BasicHeader("Authorization", "OAuth " + token);
    }

    /**
     * Example: for a redirect ending "#access_token=abc&expires_in=3600", the lazy group stops at
     * the first "&" and stores "abc". A URL with no token, or with an empty one, returns false and
     * leaves the stored token unchanged.
     */
    public boolean storeTokenFromRedirect(String url) {
        boolean result = true;
        String tokenRegex = "access_token=(.*?)(&|$)";
        Pattern pattern = Pattern.compile(tokenRegex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String token = matcher.group(1);
            if (!TextUtils.isEmpty(token)) {
                settings.setValue("yandex.disk.token", token);
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public String buildDownloadUrl(String url) {
        // Only the fixed base is mapped by toLocal; the encoded path is appended afterwards.
        return CloudHosts.toLocal("https://cloud-api.yandex.net:443/v1/disk/resources/download/?path=") + StringCodec.encodeUrlSafe(url);
    }
}
