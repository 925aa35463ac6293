/*
 * Image downloader for the main ImageLoader that adds an authorization header to selected
 * requests. A URL that YandexDiskClient.isPreviewUrl accepts gets YandexDiskClient's header;
 * otherwise one that BoxClient.isThumbnailUrl accepts gets BoxClient's header. All other URLs pass
 * through unchanged.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.Header;

public class AuthHeaderLoader extends BaseImageDownloader {

    private final YandexDiskClient sessionHeaders;
    private final BoxClient apiHeaders;

    public AuthHeaderLoader(Context context) {
        super(context);
        sessionHeaders = YandexDiskClient.getInstance();
        apiHeaders = BoxClient.getInstance();
    }

    private void addHeader(HttpURLConnection connection, Header header) {
        // addRequestProperty adds to any existing value of that name rather than replacing it.
        connection.addRequestProperty(header.getName(), header.getValue());
    }

    @Override
    protected HttpURLConnection createConnection(String uri, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(uri, extra);
        if (YandexDiskClient.isPreviewUrl(uri)) {
            // The Yandex check runs first, so a URL matching both rules gets only this header.
            addHeader(connection, sessionHeaders.createAuthHeader());
        } else if (BoxClient.isThumbnailUrl(uri)) {
            addHeader(connection, apiHeaders.getAuthHeader());
        }
        return connection;
    }
}
