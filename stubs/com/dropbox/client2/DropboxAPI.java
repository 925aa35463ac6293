// Stand-in for the Dropbox client2 Android SDK (com.dropbox.client2), which is not served: reads
// a folder's metadata (API v1 JSON) from the session's API server with its OAuth2 token.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<S extends AndroidAuthSession> {
    private final S session;

    public DropboxAPI(S session) {
        this.session = session;
    }

    public S getSession() {
        return session;
    }

    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        try {
            StringBuilder url = new StringBuilder(session.getApiBaseUrl())
                    .append("/1/metadata/").append(session.getAccessType());
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
                }
            }
            url.append("?file_limit=").append(fileLimit).append("&list=").append(list).append("&locale=").append(session.getLocale());
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + session.getOAuth2AccessToken());
            if (connection.getResponseCode() != 200) {
                throw new DropboxException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new Entry(new JSONObject(out.toString("UTF-8")));
        } catch (DropboxException e) {
            throw e;
        } catch (Exception e) {
            throw new DropboxException(e.getMessage());
        }
    }

    public static class Entry {
        public String path;
        public boolean isDir;
        public String mimeType;
        public boolean thumbExists;
        public List<Entry> contents;

        Entry(JSONObject json) {
            path = json.optString("path");
            isDir = json.optBoolean("is_dir");
            mimeType = json.isNull("mime_type") ? null : json.optString("mime_type");
            thumbExists = json.optBoolean("thumb_exists");
            JSONArray array = json.optJSONArray("contents");
            if (array != null) {
                contents = new ArrayList<Entry>();
                for (int i = 0; i < array.length(); i++) {
                    contents.add(new Entry(array.optJSONObject(i)));
                }
            }
        }

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public enum ThumbSize {
        BESTFIT_320x240("320x240_bestfit");

        private final String apiSize;

        ThumbSize(String apiSize) {
            this.apiSize = apiSize;
        }

        public String toAPISize() {
            return apiSize;
        }
    }

    public enum ThumbFormat {
        JPEG
    }
}
