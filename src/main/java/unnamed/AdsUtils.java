/*
 * Helpers for the app's own message ads. fetchAdsMessage starts an AdLoadTask against the message
 * endpoint with the stored device id. readTextFromStream takes the text field out of a response,
 * and wrapInHtml turns it into an HTML page. showBannerAd opens ElveLinAdsActivity with that
 * content. Both URLs are built once, when the class loads, from the connection profile's base URL.
 */
package unnamed;

import android.content.Intent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.utils.ads.internal.ElveLinAdsActivity;

public final class AdsUtils {

    /**
     * Read from ConnectionProfile at class initialisation, so later changes to the profile are not
     * seen here.
     */
    private static final String baseUrl =
            ConnectionProfile.getInstance().getHttpBaseUrl() + "/";
    private static final String messageUrl =
            baseUrl + "elvelin-connector/rs/message/";

    private static final AddressLocator helper = new AddressLocator();

    static SettingsSource buildLocationParams(AddressInfo locationInfo) {
        // Keys are country and city, with the values taken as given from the location info.
        SettingsSource params = new SettingsSource();
        params.put("country", locationInfo.getCountry());
        params.put("city", locationInfo.getCity());
        return params;
    }

    static String readTextFromStream(InputStream is) {
        String msg = "";

        try {
            CloudListing result = CloudListing.parse(is);
            // A missing text field gives an empty string. An UnsupportedEncodingException is
            // logged and also yields an empty string.
            msg = result.getString("text", "");
        } catch (UnsupportedEncodingException e) {
            AppLog.writeToFile("ElveLinAdsUtils", e.getMessage());
        }

        return msg;
    }

    public static String wrapInHtml(String content) {
        // content goes in as is, without escaping, so any markup in it becomes part of the page.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">"
                + "<html><body>" + content + "</body></html>";
    }

    static AddressLocator getHelper() {
        return helper;
    }

    public static void showBannerAd(String message, InterstitialCallback callback) {
        Intent intent = new Intent(ElveLinApplication.getInstance(), ElveLinAdsActivity.class);
        intent.putExtra("intent_extra_ads_banner_content", message);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The callback is stored on the activity class before startActivity is called.
        ElveLinAdsActivity.setAdsCallback(callback);
        ElveLinApplication.getInstance().startActivity(intent);
    }

    public static void fetchAdsMessage(AdsListener listener) {
        KnownHosts settings = PrefsRegistry
                .getInstance(ElveLinApplication.getInstance())
                .get(KnownHosts.class);
        // The stored device id is appended to the message URL. The task reports its result to the
        // listener.
        new AdLoadTask(listener).execute(messageUrl, settings.getDeviceId());
    }
}
