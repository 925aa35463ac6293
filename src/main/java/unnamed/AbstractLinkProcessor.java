package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

import tv.elvelin.connector.media.MediaInfo;

/**
 * Base link processor that contacts the source URL, extracts headers and stores
 * them in a cache. Subclasses implement the concrete resolution logic.
 */
public abstract class AbstractLinkProcessor {
    private final HttpClient httpClient;

    private final MediaInfo mediaInfo;

    private LinkResultListener listener;

    private LinkCache cache;

    private final String url;

    public AbstractLinkProcessor(MediaInfo mediaInfo, String url) {
        super();
        // "http" also matches "https", so both are encoded. Other schemes and local paths are kept
        // as given.
        this.url = this.isHttpUrl(url) ? StringCodec.escapeUrlChars(url) : url;
        this.mediaInfo = mediaInfo;
        this.httpClient = HttpClientHolder.getInstance().getClient();
        // This is the default cache, which setCache can replace.
        this.cache = new PersistentLinkCache();
    }

    /**
     * @param url media url.
     * @return true if it seems a http url.
     */
    private boolean isHttpUrl(String url) {
        return url.startsWith("http");
    }

    /**
     * Notifies the listener with the final resolved URL.
     *
     * @param uri resolved URL.
     */
    void notifyListener(String uri) {
        if (this.listener != null) {
            this.listener.onResult(uri);
        }

    }

    /**
     * Builds the proxy URL pointing back to the media server.
     *
     * @return http proxy URL, or null if it could not be built.
     */
    private String buildProxyUrl() {
        String url = null;
        try {
            // The form is URL base + "/proxy/" + encoded GUID + extension. ProxyHandler.handleLink
            // drops a trailing extension of this kind before the cache lookup.
            url = new StringBuilder(MediaServerDevice.getInstance().getURLBase())
                    .append("/proxy/")
                    .append(this.getEncodedName())
                    .append(MediaUtils.extensionOf(this.mediaInfo.getType()))
                    .toString();
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * @return URL-encoded name based on the media item GUID.
     */
    private String getEncodedName() {
        // Form encoding, so a space in the GUID becomes "+" and "/" becomes "%2F".
        return URLEncoder.encode(this.mediaInfo.getGuid());
    }

    /**
     * @return provides the http client for the resolve() method.
     */
    protected HttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Subclasses turn the incoming source URL into a link and properties.
     *
     * @param url media original url.
     * @return LinkResult that describes the proxy url.
     */
    abstract protected LinkResult resolve(String url);

    protected void closeQuietly(Closeable is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                AppLog.logError("AbstractLinkProcessor", e.getMessage());
            }
        }
    }

    /**
     * @param cache new link cache implementation, ignored if null.
     */
    public void setCache(LinkCache cache) {
        if (cache == null) {
            return;
        }
        this.cache = cache;
    }

    /**
     * Sets the listener for the asynchronous call.
     *
     * @param listener result listener.
     */
    public void setListener(LinkResultListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the resolve mechanism in an own thread.
     */
    public void startAsync() {
        LinkProcessTask task = new LinkProcessTask(this);
        Thread invokeCallback = new Thread(task);
        invokeCallback.start();
    }

    /**
     * @param otherUrl a URL.
     * @return true if it is a url of the proxy server.
     */
    public boolean isOwnProxyUrl(String otherUrl) {
        // A null URL never matches, even when the proxy URL is also null.
        return otherUrl != null && otherUrl.equals(this.buildProxyUrl());
    }

    /**
     * Retrieves the http headers from the resource.
     *
     * @return the proxy link for the supplied resource
     */
    public String process() {
        // The cache key is the raw GUID. resolve runs first, and it may block on network I/O in
        // subclasses.
        this.cache.put(this.mediaInfo.getGuid(), this.resolve(this.url));
        return this.buildProxyUrl();
    }

    protected MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }
}
