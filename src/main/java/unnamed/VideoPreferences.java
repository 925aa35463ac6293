package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ru.elrivik.upnpstack.http.HTTPHeader;

/**
 * Stores last URL for a video
 */
public class VideoPreferences extends PreferencesBase {

    VideoPreferences(Context context) {
        super(context.getApplicationContext(), "video_preferences", Context.MODE_MULTI_PROCESS);
    }

    private String serializeHeaders(Set<HTTPHeader> headers) {
        String result;
        // No headers are stored as an empty string, which parseHeaders skips.
        if (headers.isEmpty()) {
            result = "";
        } else {
            Map<String, String> stringHeaders = new HashMap<String, String>();
            for (HTTPHeader header : headers) {
                // Headers sharing a name collapse to whichever is iterated last.
                stringHeaders.put(header.getName(), header.getValue());
            }
            SettingsSource settings = new SettingsSource();
            settings.put("headers", stringHeaders);
            result = settings.toJson();
        }
        return result;
    }

    private void parseHeaders(LinkResult link, String headers) {
        if (headers == null || headers.length() == 0) {
            return;
        }

        SettingsSource settings = (SettingsSource) SettingsParser.parse(headers);
        // Headers sit under a nested headers object, as written by serializeHeaders.
        settings = (SettingsSource) settings.get("headers");
        for (String key : settings.keySet()) {
            link.addHeader(key, (String) settings.get(key));
        }
    }

    /**
     * Returns the stored link if it belongs to the given media
     *
     * @param id media id defined by local database
     * @return stream link, empty if none is stored for the id
     */
    public LinkResult getLink(String id) {
        LinkResult result = new LinkResult();
        // Only one link is kept; any other id gets an empty LinkResult.
        if (!getPreferences().getString("id", "").equals(id)) {
            return result;
        }
        result.setUrl(getPreferences().getString("url", ""));
        // Stored headers are added to the result in addition to the URL.
        parseHeaders(result, getPreferences().getString("headers", ""));
        return result;
    }

    /**
     * Saves the link for the media, replacing any previously stored one
     *
     * @param id   media id defined by local database
     * @param link link to save
     */
    public void saveLink(String id, LinkResult link) {
        // The clear runs before the puts on commit, so the file holds exactly one media entry at a
        // time.
        edit()
                .clear()
                .putString("id", id)
                .putString("url", link.getUrl())
                .putString("headers", serializeHeaders(link.getHeaders()))
                .commit();
    }
}
