/*
 * Helpers shared by the statistics tasks. They build the JSON POST requests, fill a builder with
 * app, OS, device, device-id and content-producer values, and queue device registration when no
 * device id is stored.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

import tv.elvelin.ElveLinApplication;

public final class StatisticsUtils {
    public static HttpPost createDeviceInfoPost(final DeviceInfoCollector deviceInfoCollector) {
        final HttpPost request = new HttpPost(StatisticsUrls.registerUrl);
        addJsonBody(request, deviceInfoCollector.buildDeviceInfoJson());
        return request;
    }

    public static HttpPost createEventPost(final StatisticsEvent event) {
        final HttpPost request = new HttpPost(StatisticsUrls.getUrlFor(event.getEvent()));
        addJsonBody(request, event.toJson());
        return request;
    }

    /**
     * Supplies the app and device keys that VIDEO_VIEW needs; the caller still has to add the
     * renderer, content and device-id keys.
     */
    public static StatisticsEventBuilder buildCommonParams(final Context context) {
        final StatisticsEventBuilder builder = new StatisticsEventBuilder();

        // The version code is 0 when the package lookup fails.
        builder.putInt("appVersion", getAppVersionCode(context));
        builder.putString("appAssembly", AppInfo.getInstance().getAssemblyName());
        builder.putString("deviceOs", "Android");
        builder.putString("deviceOsVersion", Build.VERSION.RELEASE);
        // The manufacturer is lowercased with the default locale, so "Samsung" becomes "samsung".
        // An empty value gives "UNKNOWN" in capitals, not the builder's lowercase fallback.
        builder.putString("deviceManufacturer", getManufacturer());
        builder.putString("deviceModel", getModel());

        return builder;
    }

    public static void ensureDeviceRegistered() {
        final KnownHosts kh = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(KnownHosts.class);
        // Only an exact empty id queues a send; "".equals(null) is false, so a null id does not.
        if ("".equals(kh.getDeviceId())) {
            DeviceInfoReporter.getInstance().scheduleSend();
        }
    }

    public static void addContentProducer(final String guid, final StatisticsEventBuilder builder) {
        // When the playlist has no row for the guid, moveToFirst is false, the producer is null,
        // and putString stores "unknown".
        final Cursor cursor = PlaylistManager.getInstance().queryByGuid(guid);
        try {
            final String producer = cursor.moveToFirst()
                    ? cursor.getString(cursor.getColumnIndex("producer_name"))
                    : null;
            builder.putString("contentProducer", producer);
        } finally {
            // Closed in finally so the cursor is released even if reading the column throws.
            cursor.close();
        }
    }

    private static void addJsonBody(final HttpPost request, final String json) {
        try {
            request.addHeader(new BasicHeader("Accept", "application/json"));
            request.addHeader(new BasicHeader("Content-type", "application/json"));
            // If this throws, the request is left without a body, and the URL and body are still
            // logged below.
            request.setEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AppLog.logError("StatisticsUtils", e.getMessage());
        }
        // Logs the full URL and JSON body at debug level.
        AppLog.logDebug("StatisticsUtils", "URL: " + request.getURI().toString() + "\nBody:\n" + json);
    }

    public static void addDeviceId(final StatisticsEventBuilder builder) {
        // An empty stored id is dropped by putString. VIDEO_VIEW and USER_SPEED both need
        // deviceId, so their builds fail until registration has stored an id.
        builder.putString("deviceId", PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(KnownHosts.class).getDeviceId());
    }

    private static int getAppVersionCode(final Context context) {
        int rc = 0;
        try {
            // Flags 0 ask for the basic package info, which includes versionCode.
            rc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("StatisticsUtils", e.getMessage());
        }
        return rc;
    }

    private static String getManufacturer() {
        return (Build.MANUFACTURER != null && !"".equals(Build.MANUFACTURER))
                ? Build.MANUFACTURER.toLowerCase(Locale.getDefault())
                : "UNKNOWN";
    }

    private static String getModel() {
        return (Build.MODEL != null && !"".equals(Build.MODEL)) ? Build.MODEL : "UNKNOWN";
    }
}
