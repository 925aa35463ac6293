package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;

/**
 * Serves a local file as the HTTP proxy response.
 */
public class LocalFileSender {
    private final HTTPRequest request;

    /**
     * @param request incoming HTTP request.
     */
    public LocalFileSender(HTTPRequest request) {
        this.request = request;
    }

    /**
     * Formats the supplied timestamp as an HTTP "Last-Modified" style date string.
     *
     * @param date epoch milliseconds.
     * @return formatted date.
     */
    private String formatHttpDate(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(date));
        ru.elrivik.upnpstack.http.Date d = new ru.elrivik.upnpstack.http.Date(cal);
        return d.getDateString();
    }

    /**
     * Streams the file contents to the HTTP response.
     *
     * @param is     file content, may be null.
     * @param mime   content type.
     * @param length content length.
     */
    private void sendStream(InputStream is, String mime, long length) {
        String dateString;
        HTTPResponse response = new HTTPResponse();
        response.setVersion(request.getVersion());
        response.setStatusCode(200);
        // Last-Modified is always the formatted epoch 0, not the file's modification time.
        dateString = this.formatHttpDate(0);
        response.setHeader("Last-Modified", dateString);
        response.setContentInputStream(is);
        response.setHeader("Content-Type", mime);
        response.setHeader("Accept-Ranges", "bytes");
        response.setHeader("Connection", "close");
        String transferMode = this.request.getHeaderValue("transferMode.dlna.org");
        // An empty value is treated as an absent header, and any transfer mode the renderer sent
        // is echoed back.
        if (!"".equals(transferMode)) {
            response.setHeader("transferMode.dlna.org", transferMode);
        }
        String contentFeatures = this.request.getHeaderValue("GetContentFeatures.DLNA.ORG");
        // Content features are added only when the request asks with exactly "1".
        if (!"".equals(contentFeatures) && "1".equals(contentFeatures)) {
            response.setHeader("ContentFeatures.DLNA.ORG", MediaUtils.dlnaParams(mime));
        }
        response.setContentLength(length);
        this.request.post(response);
    }

    /**
     * Resolves the file path, fetches metadata (mime type and length) and streams the data.
     *
     * @param filePath absolute file path, possibly prefixed with {@code file://}.
     */
    public void sendFile(String filePath) {
        File file = new File(filePath.replace("file://", ""));
        long length = file.length();
        String mime = UriUtils.mimeTypeFromUrl(filePath);
        FileInputStream is = null;
        // If the file cannot be opened, a 404 response is sent instead.
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException fileNotFoundException) {
            AppLog.logError("LocalFileSender", fileNotFoundException.getMessage());
            HTTPResponse response = new HTTPResponse();
            response.setVersion(request.getVersion());
            response.setStatusCode(404);
            response.setContentLength(0);
            this.request.post(response);
            return;
        }
        this.sendStream(is, mime, length);
    }
}
