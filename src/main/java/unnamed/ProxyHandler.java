package unnamed;

import java.io.InputStream;

import ru.elrivik.upnpstack.http.HTTPHeader;
import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;

/**
 * ProxyHandler is responsible for the handling of incoming http requests
 * and to create the http response.
 */
public class ProxyHandler {
    private final LinkCache cache;
    private final LocalFileSender localFileSender;
    private DirectLinkRequest directLinkRequest;

    private final HTTPRequest request;

    private LinkResult linkInfo;

    /**
     * Most of its work is delegated, namely to {@link DirectLinkRequest} and {@link LocalFileSender}.
     *
     * @param request incoming HTTP request.
     */
    public ProxyHandler(HTTPRequest request) {
        this.request = request;
        this.cache = new PersistentLinkCache();
        this.localFileSender = new LocalFileSender(request);
    }

    /**
     * Returns a DLNA.ORG-compatible params string that can be
     * sent out in the "ContentFeatures.DLNA.ORG" header field.
     *
     * @param filename the filename used to look up the mime-type when none is given
     * @param type     the mime-type
     * @return a default parameter if none could be determined
     */
    private String getContentFeatures(String filename, String type) {
        if (type == null) {
            type = UriUtils.mimeTypeFromUrl(filename);
        }
        // The fixed parameter string is used only when no MIME type is given and the lookup finds
        // none.
        return type != null
                ? MediaUtils.dlnaParams(type)
                : "DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000";
    }

    /**
     * Handles the incoming HTTP request
     */
    private void handleRequest() {
        String urlstr = this.linkInfo.getUrl();
        // Local paths are served directly from disk. Every other URL is proxied.
        if (UriUtils.isLocalPath(urlstr)) {
            // delegate handling file request to the lower level sendFile() method
            this.localFileSender.sendFile(urlstr);
        } else {
            // handle remote links
            HTTPResponse edgeResponse = null;
            DelayedInputStream delayedStream = null;

            // Only GET starts a download. Other methods get the headers alone, with a null stream.
            if (this.request.isGetRequest()) {
                String myurl = urlstr;
                // recordTransfer later takes the timer by this URL to measure the transfer speed.
                delayedStream = new DelayedInputStream(TimerRegistry.getTimer(myurl));

                // start download pipeline request
                DirectLinkRequest request = new DirectLinkRequest(this.request, myurl, delayedStream);
                // The download runs on its own thread. The response goes out without waiting, and
                // the content arrives through delayedStream.
                this.startDirectLink(request);
                edgeResponse = this.buildResponse();
            } else {
                edgeResponse = this.buildResponse();
            }

            this.sendResponse(edgeResponse, delayedStream);
        }
    }

    /**
     * Honours Range requests and limits the http response
     *
     * @param response The response of the service
     */
    private void applyRange(HTTPResponse response) {
        long totalLength = response.getContentLength();
        // A range is honoured only when the content length is known, that is, greater than 0.
        if (this.request.hasContentRange() && totalLength > 0) {
            long[] range = this.request.getContentRange();
            // "bytes=-N" asks for the last N bytes.
            if (this.request.getHeaderValue("Range").trim().substring(6).split(",")[0].trim().startsWith("-")
                    && range[1] >= 0) {
                range[0] = Math.max(0, totalLength - range[1]);
                range[1] = totalLength - 1;
            }
            // An open end means up to the last byte. For example, total 1000 and range [500, 0]
            // give [500, 999].
            if (range[1] <= 0) {
                range[1] = totalLength - 1;
            }
            // When a bound lies past the total, the range is ignored and the full 200 response is
            // sent.
            if (range[0] > totalLength || range[1] >= totalLength) {
                return;
            }

            response.setContentRange(range[0], range[1], totalLength);
            response.setStatusCode(206);
            // Both ends are inclusive. [500, 999] gives a length of 500.
            response.setContentLength(range[1] - range[0] + 1);
        }
    }

    /**
     * Send the response header to the media renderer.
     *
     * @param proxyResponse the HTTP response
     * @param callback      the input stream from the media server. Null unless the incoming
     *                      HTTP request is a GET request.
     */
    private void sendResponse(HTTPResponse proxyResponse, InputStream callback) {
        // pass the requested transferMode through
        String transferMode = this.request.getHeaderValue("transferMode.dlna.org");
        if (!"".equals(transferMode)) {
            proxyResponse.setHeader("transferMode.dlna.org", transferMode);
        }

        // if the request asks for features, set them in the response
        String contentFeatures = this.request.getHeaderValue("GetContentFeatures.DLNA.ORG");
        if ("1".equals(contentFeatures)) {
            // The Content-Type comes from the copied link headers. When it is null, the type is
            // looked up from the link URL.
            String features = this.getContentFeatures(this.linkInfo.getUrl(), proxyResponse.getHeaderValue("Content-Type"));
            proxyResponse.setHeader("ContentFeatures.DLNA.ORG", features);
        }

        if (callback != null) {
            proxyResponse.setContentInputStream(callback);
        }
        proxyResponse.setHeader("Connection", "close");
        // Applied last so that the Content-Length posted below reflects the range.
        this.applyRange(proxyResponse);

        AppLog.logDebug("ProxyResponse", request.toString() + "\n" + proxyResponse.toString());

        this.request.getSocket().post(proxyResponse, 0L, proxyResponse.getContentLength(), this.request.isHeadRequest());
        // Runs only after post returns, so the meter covers the whole send.
        this.recordTransfer();
    }

    /**
     * Starts a simple worker thread for the given {@link DirectLinkRequest}.
     *
     * @param request proxied direct-link request.
     */
    private void startDirectLink(DirectLinkRequest request) {
        this.directLinkRequest = request;
        Thread downloadThread = new Thread(this.directLinkRequest);
        downloadThread.start();
    }

    /**
     * @param header header of the resolved link.
     * @return true for headers that are not copied into the proxy response.
     */
    private boolean isFilteredHeader(HTTPHeader header) {
        // These upstream headers are not passed to the renderer. Transfer-Encoding would conflict
        // with the Content-Length this response is posted with.
        return (this.headerNameEquals(header, "Server")
                || this.headerNameEquals(header, "set-cookie")
                || this.headerNameEquals(header, "content-disposition")
                || this.headerNameEquals(header, "date")
                || this.headerNameEquals(header, "expires")
                || this.headerNameEquals(header, "cache-control")
                || this.headerNameEquals(header, "Transfer-Encoding")
        );
    }

    /**
     * @param header uPNP header.
     * @param value  header name to compare.
     * @return true if the header has this name, ignoring case.
     */
    private boolean headerNameEquals(HTTPHeader header, String value) {
        return value.equalsIgnoreCase(header.getName());
    }

    /**
     * Builds a 200 response and copies the headers of the resolved link, filtering out
     * some of them.
     *
     * @return response object ready to stream content back.
     */
    private HTTPResponse buildResponse() {
        HTTPResponse res = new HTTPResponse();
        res.setStatusCode(200);

        for (HTTPHeader header : this.linkInfo.getHeaders()) {
            if (this.isFilteredHeader(header)) {
                continue;
            }
            res.setHeader(header);
        }

        return res;
    }

    /**
     * After streaming, reports the measured transfer speed together with the resolved link.
     */
    private void recordTransfer() {
        TransferMeter meter = TimerRegistry.takeTimer(this.linkInfo.getUrl());
        // directLinkRequest is set only for GET, so other methods report no speed.
        if (this.directLinkRequest != null && meter.getKbps() > 0) {
            StatisticsTaskExecutor.getInstance().execute(new UserSpeedTask(meter, this.directLinkRequest.resolveUrl()));
        }

    }

    /**
     * Looks up the URL belonging to the requested proxy resource and starts
     * processing it.
     *
     * @param url a proxy path appended by the file extension.
     */
    public void handleLink(String url) {
        // A trailing dot and 2–4 characters are removed before the cache lookup. "abc.mp4" and
        // "abc.mpeg" give "abc", while "abc.x" stays as it is.
        url = url.replaceFirst("\\..{2,4}$", "");
        this.handleResource(this.cache.get(url));
    }

    /**
     * Initializes the handling of the incoming request
     *
     * @param linkInfo the resolved link and its headers
     */
    public void handleResource(LinkResult linkInfo) {
        // An empty link URL answers 400 without touching linkInfo.
        if ("".equals(linkInfo.getUrl())) {
            this.request.returnBadRequest();
        } else {
            this.linkInfo = linkInfo;
            this.handleRequest();
        }
    }
}
