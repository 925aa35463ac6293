package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains application level preferences
 */
public class KnownHosts extends PreferencesBase {

    KnownHosts(Context context) {
        super(
                context.getApplicationContext(),
                "preferences",
                Context.MODE_MULTI_PROCESS
        );
    }

    public void setViewCount(int viewCount) {
        edit().putInt("view_count", viewCount).commit();
    }

    public void setDeviceId(String deviceId) {
        edit().putString("device_id", deviceId).commit();
    }

    /**
     * Stores the list as a JSON string
     *
     * @param values values to store
     */
    public void setStoredList(List<String> values) {
        String stored = "";

        // An empty list is stored as an empty string, which getStoredList reads back as an empty
        // list.
        if (!values.isEmpty()) {
            SettingsSource settings = new SettingsSource();

            // The same resource string is both the preference key and the JSON field name.
            settings.put(getContext().getString(R.string.stored_list_name), values);
            stored = settings.toJson();
        }

        edit().putString(getContext().getString(R.string.stored_list_name), stored).commit();
    }

    /**
     * Saves last selected quality
     *
     * @param quality last selected quality
     */
    public void setQuality(MediaQuality quality) {
        // Stores the quality's string value, which getQuality turns back with
        // MediaQuality.fromValue.
        edit().putString("qualities_array", quality.getValue()).commit();
    }

    public void setShowReview(boolean showReview) {
        edit().putBoolean("show_review", showReview).commit();
    }

    public void setDlnaServerEnabled(boolean enabled) {
        edit().putBoolean(getContext().getString(R.string.dlna_server_enabled), enabled).commit();
        Intent intent = new Intent();
        // The broadcast is limited to this app's package, so only its own receivers get the state
        // change.
        intent.setPackage(getContext().getPackageName());
        intent.setAction("tv.elvelin.DLNA_SERVER_STATE");
        getContext().sendBroadcast(intent);
    }

    public void setContentViewType(boolean viewType) {
        edit().putBoolean("content_view_type", viewType).commit();
    }

    public String getDeviceId() {
        return getPreferences().getString("device_id", "");
    }

    public String getRendererUuid() {
        String rendererUuid = getPreferences().getString("renderer_uuid", "");
        // Generated on first read and persisted, so later reads return the same UUID.
        if ("".equals(rendererUuid)) {
            rendererUuid = StringCodec.buildUuid(getContext(), false);
            edit().putString("renderer_uuid", rendererUuid).commit();
        }

        return rendererUuid;
    }

    public String getServerUuid() {
        String serverUuid = getPreferences().getString("server_uuid", "");
        // Same first-read generation as the renderer UUID, with the server flag set.
        if ("".equals(serverUuid)) {
            serverUuid = StringCodec.buildUuid(getContext(), true);
            edit().putString("server_uuid", serverUuid).commit();
        }

        return serverUuid;
    }

    /**
     * Retrieves auto selection setting for quality property
     *
     * @return quality to start playback with
     */
    public MediaQuality getQuality() {
        // Default is the third entry of quality_values_array, so the array needs at least three
        // items.
        String defaultValue = getContext()
                .getResources()
                .getStringArray(R.array.quality_values_array)[2];
        return MediaQuality.fromValue(getPreferences().getString("qualities_array", defaultValue));
    }

    /**
     * Retrieves the list stored as a JSON string
     *
     * @return stored values
     */
    public List<String> getStoredList() {
        String rawData = getPreferences().getString(getContext().getString(R.string.stored_list_name), "");
        List<String> result = new ArrayList<String>();
        if (!"".equals(rawData)) {
            SettingsSource settings = (SettingsSource) SettingsParser.parse(rawData);

            // The JSON field is cast to a string list without checking.
            result = (List<String>) settings.get(getContext().getString(R.string.stored_list_name));
        }
        return result;
    }

    public boolean isShowReview() {
        // Defaults to showing the review prompt until it is turned off.
        return getPreferences().getBoolean("show_review", true);
    }

    public int getViewCount() {
        return getPreferences().getInt("view_count", 0);
    }

    public boolean isServerEnabled() {
        return getPreferences().getBoolean(getContext().getString(R.string.dlna_server_enabled), true);
    }

    /**
     * Whether the media server may look a listed item up in the media store to stream it: the
     * browsers list the store whenever the server is on, so the lookup follows the same setting.
     */
    public boolean isQueryEnabled() {
        return isServerEnabled();
    }

    public boolean isLegacyModeEnabled() {
        return getPreferences().getBoolean(getContext().getString(R.string.pref_legacy_mode), false);
    }

    public boolean isContentViewType() {
        return getPreferences().getBoolean("content_view_type", true);
    }
}
