/*
 * Resolves a Google Drive link by sending an authorized GET and copying the response headers into
 * a LinkResult. When Content-Length is missing, it is taken from the stored Drive file record
 * instead. ensureAuthorized gates executeRequest, so a failed refresh yields a result with only
 * the URL, plus a toast posted to the main thread. The response body is dropped rather than read.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectionReleaseTrigger;

import tv.elvelin.connector.media.MediaInfo;

public class DriveLinkProcessor extends AbstractLinkProcessor {
    public DriveLinkProcessor(MediaInfo mediaInfo, String url) {
        super(mediaInfo, url);
    }

    /**
     * If the Drive request did not return content-length header, try to get it from db by file identity
     *
     * @param result LinkResult that describes the proxy url.
     */
    private void addContentLength(LinkResult result) {
        // Reads the contentLength column of the Google Drive table for the row whose file_id
        // equals the media GUID. Only the first row is used, and no header is added when no row
        // matches.
        Cursor cursor = DatabaseManager.getInstance().getTableRegistry().getDataTable(CloudProvider.GOOGLE_DRIVE)
                .query(new String[]{"contentLength"}, "file_id=?", new String[]{getMediaInfo().getGuid()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result.addHeader("Content-Length", cursor.getString(0));
            }
            cursor.close();
        }
    }

    private HttpResponse executeRequest(String url) {
        HttpClient client = getHttpClient();
        HttpGet get = new HttpGet(url);
        // Returns null without sending anything when credentials cannot be made ready; protocol
        // and IO failures also return null after logging.
        if (ensureAuthorized()) {
            get.setHeader(GoogleDriveClient.getInstance().getAuthHeader());
            try {
                return client.execute(get);
            } catch (ClientProtocolException e) {
                AppLog.logError("DriveLinkProcessor", e.getMessage());
            } catch (IOException e) {
                AppLog.logError("DriveLinkProcessor", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Checks that the Google Drive credentials are available; notifies the user if
     * verification fails.
     *
     * @return true when credentials are available.
     */
    private boolean ensureAuthorized() {
        GoogleDriveClient client = GoogleDriveClient.getInstance();
        // refreshAndWait is only tried when the client is not ready. The toast goes through the
        // main looper because this may run on the thread started by startAsync.
        if (!client.isReady() && !client.refreshAndWait()) {
            Handler uiThread = new Handler(Looper.getMainLooper());
            uiThread.post(new ToastRunnable(this));
            return false;
        }
        return true;
    }

    @Override
    protected LinkResult resolve(String url) {
        LinkResult result = new LinkResult();
        result.setUrl(url);
        HttpResponse response = executeRequest(url);
        if (response == null) return result;
        for (Header header : response.getAllHeaders()) {
            result.addHeader(header.getName(), header.getValue());
        }
        if (!response.containsHeader("Content-Length")) {
            addContentLength(result);
        }
        HttpEntity entity = response.getEntity();
        try {
            // Aborting drops the connection without downloading the body, since only the headers
            // are needed; other entities are consumed so their connection is released.
            if (entity instanceof ConnectionReleaseTrigger) {
                ((ConnectionReleaseTrigger) entity).abortConnection();
            } else if (entity != null) {
                entity.consumeContent();
            }
        } catch (IOException e) {
            AppLog.logError("DriveLinkProcessor", e.getMessage());
        }
        return result;
    }
}
