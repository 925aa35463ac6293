/*
 * Asks the server whether a newer engine build exists: call() posts a body carrying the device SDK
 * level, and on HTTP 200 the response is read through CloudListing. A network error, a non-200
 * status, an unreadable body or a CloudListing error each end in an empty SettingsSource, so
 * callers never receive null.
 */
package unnamed;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class CheckForUpdatesTask implements Task<SettingsSource> {
    private final HttpClient httpClient;
    /**
     * Built once when the class loads, so ConnectionProfile must already hold its base URL by
     * then; later profile changes do not reach it.
     */
    private static final String updateUrl = ConnectionProfile.getInstance().getHttpBaseUrl()
            + "/elvelin-connector/rs/torrentEngine/update/";

    public CheckForUpdatesTask() {
        this.httpClient = HttpClientHolder.getInstance().getClient();
    }

    /**
     * A null entity, meaning the request failed, skips parsing; the stream is closed in finally
     * whether parsing returned or threw.
     */
    private SettingsSource parseUpdateInfo(HttpEntity entity) {
        if (entity != null) {
            InputStream stream = null;

            try {
                stream = entity.getContent();
                CloudListing updateJsonParser = CloudListing.fromStream(stream);
                if (!updateJsonParser.hasError()) {
                    return updateJsonParser.getJson();
                }
            } catch (Exception e) {
                AppLog.logError("CheckForUpdatesTaskImpl", e.getMessage());
            } finally {
                closeStream(stream);
            }
        }

        return new SettingsSource();
    }

    private void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                AppLog.logDebug("CheckForUpdatesTaskImpl", e.getMessage());
            }
        }
    }

    private HttpEntity requestUpdateEntity() {
        HttpEntity resultEntity;

        try {
            HttpUriRequest request = buildUpdateRequest();
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // The unread answer would keep its pooled connection.
                request.abort();
            }
            // Only a 200 response yields an entity; any other status or an exception gives null,
            // which parseUpdateInfo turns into an empty result.
            resultEntity = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    ? response.getEntity()
                    : null;
        } catch (Exception e) {
            AppLog.logError("CheckForUpdatesTaskImpl", e.getMessage());
            resultEntity = null;
        }

        return resultEntity;
    }

    private HttpUriRequest buildUpdateRequest() throws UnsupportedEncodingException {
        HttpPost post = new HttpPost(updateUrl);
        post.addHeader(new BasicHeader("Accept", "application/json"));
        post.addHeader(new BasicHeader("Content-type", "application/json"));
        SettingsSource updateJson = new SettingsSource();
        // The body is the SettingsSource text holding the key "sdk" set to Build.VERSION.SDK_INT.
        updateJson.put("sdk", Build.VERSION.SDK_INT);
        StringEntity reqEntity = new StringEntity(updateJson.toString(), "UTF-8");
        post.setEntity(reqEntity);

        return post;
    }

    public SettingsSource checkForUpdates() {
        HttpEntity entity = requestUpdateEntity();
        return parseUpdateInfo(entity);
    }

    @Override
    public SettingsSource call() {
        return checkForUpdates();
    }
}
