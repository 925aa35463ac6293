package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Contains player related values
 */
public class NetworkDeviceController extends PreferencesBase {
    private final Context appContext;

    NetworkDeviceController(Context context) {
        super(context.getApplicationContext(), "player_preferences", Context.MODE_MULTI_PROCESS);
        // The application context is kept to reach PrefsRegistry later.
        appContext = context.getApplicationContext();
    }

    public void setSelectedDevice(ParcelableNetworkDevice device) {
        SharedPreferences.Editor editor = edit();
        if (device == null) {
            // Null removes the key, so getSelectedDevice then returns null.
            editor.remove("selected_player");
        } else {
            editor.putString(
                    "selected_player",
                    device.toJson()
            );
        }

        editor.commit();
    }

    public void setUseElvelinPlayer(boolean smartTvApp) {
        edit().putBoolean("smart_tv_app", smartTvApp).commit();
    }

    public void setSmartTvInUse(boolean smartTvEnabled) {
        edit().putBoolean("smart_tv_in_use", smartTvEnabled).commit();
    }

    /**
     * Whether the smart tv intro activity will be opened
     *
     * @param showSmartTvGuide show intro
     */
    public void setShowSmartTvGuide(boolean showSmartTvGuide) {
        edit().putBoolean("show_smart_tv_guide", showSmartTvGuide).commit();
    }

    public String getDeviceId() {
        // Built once from the app device id plus the current time, encoded, then persisted; later
        // reads return the stored value unchanged.
        String result = getPreferences().getString("smart_tv_device_id", null);
        if (result == null) {
            result = StringCodec.base64Encode(
                    PrefsRegistry.getInstance(appContext).get(KnownHosts.class).getDeviceId() +
                            System.currentTimeMillis()
            );
            edit().putString("smart_tv_device_id", result).commit();
        }

        return result;
    }

    public void setStreamProxy(boolean isHttpProxy) {
        edit().putBoolean("stream_proxy", isHttpProxy).commit();
    }

    public boolean isSmartTvApp() {
        // Defaults: smart TV app and guide true; smart TV in use and stream proxy false.
        return getPreferences().getBoolean("smart_tv_app", true);
    }

    public boolean isSmartTvInUse() {
        return getPreferences().getBoolean("smart_tv_in_use", false);
    }

    public boolean isShowSmartTvGuide() {
        return getPreferences().getBoolean("show_smart_tv_guide", true);
    }

    public boolean isStreamProxy() {
        return getPreferences().getBoolean("stream_proxy", false);
    }

    public ParcelableNetworkDevice getSelectedDevice() {
        SharedPreferences sharedPreferences = getPreferences();
        // The contains check tells a removed player apart from a stored one; the stored JSON is
        // parsed on every call.
        return sharedPreferences.contains("selected_player") ?
                new ParcelableNetworkDevice(
                        sharedPreferences.getString("selected_player", null)
                ) : null;
    }
}
