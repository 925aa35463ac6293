/*
 * Resolves a link by sending a GET to it and copying every response header into a LinkResult,
 * cutting Content-Type values down to their media type. When the request fails, the result holds
 * only the URL.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import tv.elvelin.connector.media.MediaInfo;

public class DefaultLinkProcessor extends AbstractLinkProcessor {
    public DefaultLinkProcessor(MediaInfo mediaInfo, String url) {
        super(mediaInfo, url);
    }

    /**
     * @param resource media url.
     * @return the response headers, or an empty array if the request failed.
     */
    private Header[] requestHeaders(String resource) {
        HttpClient client = this.getHttpClient();
        HttpGet get = new HttpGet(resource);
        try {
            HttpResponse response = client.execute(get);
            return response.getAllHeaders();
        } catch (ClientProtocolException e) {
            AppLog.logError("DefaultLinkProcessor", e.getMessage());
        } catch (IOException e) {
            AppLog.logError("DefaultLinkProcessor", e.getMessage());
        } finally {
            // Runs on every path, after the headers are already held in the array, so the response
            // body is never read here.
            get.abort();
        }
        return new Header[0];
    }

    @Override
    protected LinkResult resolve(String url) {
        LinkResult result = new LinkResult();
        result.setUrl(url);
        Header[] headers = requestHeaders(url);
        for (Header header : headers) {
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                String value = header.getValue();
                // Keeps only a video, image or audio type, so "video/mp4; charset=x" becomes
                // "video/mp4". Values with none of these, such as "text/html", match nothing and
                // are kept whole.
                String mime = value.replaceAll(".*(video/[a-zA-Z0-9\\.\\-\\s]*|image/[a-zA-Z0-9\\.\\-\\s]*|audio/[a-zA-Z0-9\\.\\-\\s]*).*", "$1");
                result.addHeader(header.getName(), mime);
            } else {
                result.addHeader(header.getName(), header.getValue());
            }
        }
        return result;
    }
}
