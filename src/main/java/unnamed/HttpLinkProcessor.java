package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import tv.elvelin.connector.media.MediaInfo;

/**
 * Processor that requests the resource through {@link BoxClient} and echoes the
 * gathered headers.
 */
public class HttpLinkProcessor extends AbstractLinkProcessor {
    public HttpLinkProcessor(MediaInfo mediaInfo, String url) {
        super(mediaInfo, url);
    }

    /**
     * @param resource media url.
     * @return the response headers, or an empty array if there was no response.
     */
    private Header[] fetchHeaders(String resource) {
        BoxClient client = BoxClient.getInstance();
        // A null response is treated as failure below.
        HttpGet get = new HttpGet(resource);
        try {
            HttpResponse response = client.execute(get);
            if (response == null) {
                return new Header[0];
            }
            return response.getAllHeaders();
        } finally {
            // Only the headers are needed: the connection goes back without reading the body.
            get.abort();
        }
    }

    @Override
    protected LinkResult resolve(String url) {
        LinkResult result = new LinkResult();
        // The URL is kept even when no headers could be fetched.
        result.setUrl(url);
        Header[] headers = fetchHeaders(url);
        for (Header header : headers) {
            result.addHeader(header.getName(), header.getValue());
        }
        return result;
    }
}
