package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.elvelin.connector.media.MediaResource;

/**
 * The resources of one media file, kept in insertion order, and their JSON form stored in the
 * "resources" column: [{"name", "key", "quality", "urls": {quality value: url}}].
 */
public class MediaResourceList {
    private final List<MediaResource> resources = new ArrayList<MediaResource>();

    public void addResource(MediaResource resource) {
        resources.add(resource);
    }

    public List<MediaResource> getResources() {
        return resources;
    }

    public List<MediaResource> asList() {
        return resources;
    }

    public List<MediaResource> getAll() {
        return resources;
    }

    public String toJson() {
        JSONArray array = new JSONArray();
        try {
            for (MediaResource resource : resources) {
                JSONObject urls = new JSONObject();
                for (Map.Entry<MediaQuality, String> entry : resource.getUrls().entrySet()) {
                    urls.put(entry.getKey().getValue(), entry.getValue());
                }
                array.put(new JSONObject().put("name", resource.getMediaName())
                        .put("key", resource.getMediaKey())
                        .put("quality", resource.getQuality().getValue())
                        .put("urls", urls));
            }
        } catch (JSONException e) {
            AppLog.logError("MediaResourceList", e.getMessage());
        }
        return array.toString();
    }

    /**
     * Adds the resources of a string made by toJson; a malformed string adds none.
     */
    public void parseResources(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MediaResource resource = new MediaResource(object.optString("key"), object.optString("name"));
                JSONObject urls = object.optJSONObject("urls");
                for (Iterator<String> keys = urls == null ? null : urls.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    resource.putUrl(MediaQuality.fromValue(key), urls.getString(key));
                }
                resource.setQuality(MediaQuality.fromValue(object.optString("quality")));
                resources.add(resource);
            }
        } catch (JSONException e) {
            AppLog.logError("MediaResourceList", e.getMessage());
        }
    }
}
