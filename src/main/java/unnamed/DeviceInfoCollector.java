/*
 * Gathers identifiers of the running device: the telephony device id, the Wi-Fi MAC address, the
 * platform ANDROID_ID and a concatenation of build fields. Each value is encoded with
 * StringCodec.encodeUrlSafe, and the four are returned together as one JSON object. Each getter
 * returns "" in place of a missing value, so none of the four keys receives null.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfoCollector {

    private final Context appContext;

    public DeviceInfoCollector(final Context appContext) {
        // Keeps the application context, not the one passed in, so a collector created from an
        // Activity does not keep that Activity alive.
        this.appContext = appContext.getApplicationContext();
    }

    private String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null id both end up as "".
        String deviceId = telephonyManager == null ? "" : telephonyManager.getDeviceId();
        return deviceId == null ? "" : StringCodec.encodeUrlSafe(deviceId);
    }

    private String getAndroidId() {
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The literal text "null" is treated the same as a missing id.
        if (androidId == null || "null".equals(androidId)) {
            return "";
        }

        return StringCodec.encodeUrlSafe(androidId);
    }

    private String getMacAddress() {
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        String address = wifiManager == null ? null : wifiManager.getConnectionInfo().getMacAddress();
        return address == null ? "" : StringCodec.encodeUrlSafe(address);
    }

    private String getBuildInfo() {
        // Fields are joined with no separator, so BOARD "ab" plus BRAND "c" gives the same text as
        // "a" plus "bc". A null field appends the four letters "null".
        String buildInfo = new StringBuilder()
                .append(Build.BOARD)
                .append(Build.BRAND)
                .append(Build.CPU_ABI)
                .append(Build.DEVICE)
                .append(Build.DISPLAY)
                .append(Build.HOST)
                .append(Build.ID)
                .append(Build.MANUFACTURER)
                .append(Build.MODEL)
                .append(Build.PRODUCT)
                .append(Build.TAGS)
                .append(Build.TYPE)
                .append(Build.USER).toString();

        return StringCodec.encodeUrlSafe(buildInfo);
    }

    public String buildDeviceInfoJson() {
        // Key order here is the order of the puts.
        final SettingsSource rc = new SettingsSource();

        rc.put("deviceImei", getImei());
        rc.put("deviceMac", getMacAddress());
        rc.put("devicePlatformId", getAndroidId());
        rc.put("devicePseudoId", getBuildInfo());

        return rc.toJson();
    }
}
