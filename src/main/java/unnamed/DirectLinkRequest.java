package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpParams;

import ru.elrivik.upnpstack.http.HTTPHeader;
import ru.elrivik.upnpstack.http.HTTPRequest;

import tv.elvelin.ElveLinApplication;

/**
 * Prepares and executes a direct HTTP request based on an incoming
 * {@link HTTPRequest}, copying the headers of the original request and adding
 * the authorization headers of the matching client, then hands the content
 * stream of the response to a {@link DelayedInputStream}.
 */
public class DirectLinkRequest implements Runnable {
    private final String url;

    private final HTTPRequest request;

    private final Handler handler;
    private final DelayedInputStream callback;

    /**
     * @param request  source of the headers to copy.
     * @param url      resolved link URL.
     * @param callback receives the content stream once it is available.
     */
    public DirectLinkRequest(HTTPRequest request, String url, DelayedInputStream callback) {
        this.url = url;
        this.request = request;
        this.callback = callback;
        // The handler is bound to the main looper, so toasts posted from the download thread run
        // on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Copies the original request headers onto the proxied request and applies the
     * authorization headers.
     *
     * @param httpGet proxied request.
     */
    private void applyRequestHeaders(HttpGet httpGet) {
        // Every incoming header is copied except Host. The incoming Host names this proxy, while
        // HttpGet takes the remote host from the URL.
        for (int i = 0; i < this.request.getNHeaders(); ++i) {
            HTTPHeader header = this.request.getHeader(i);
            if (!"host".equals(header.getName().toLowerCase(Locale.getDefault()))) {
                httpGet.setHeader(header.getName(), header.getValue());
            }
        }
        // Authorization headers are applied after the copy, so setHeader overwrites any same-named
        // header that came from the renderer.
        applyTokenHeader(httpGet);
        applyCookieHeader(httpGet);
        applyCustomHeader(httpGet);
    }

    /**
     * Posts an error toast to the UI thread.
     */
    private void postErrorToast() {
        this.handler.post(new ErrorToastTask(this));
    }

    /**
     * Adds the Google Drive authorization header, refreshing it if needed; notifies the user
     * when authorization fails.
     *
     * @param get proxied request.
     */
    private void applyTokenHeader(HttpGet get) {
        if (GoogleDriveClient.isGoogleDocsUrl(this.url)) {
            GoogleDriveClient client = GoogleDriveClient.getInstance();
            // A refresh is attempted only when the client is not ready, and it blocks this thread.
            // If authorization fails, the request is still sent, without the Drive header.
            if (!client.isReady() && !client.refreshAndWait()) {
                postErrorToast();
            } else {
                get.setHeader(client.getAuthHeader());
            }
        }
    }

    /**
     * Shows a toast informing the user that Google Drive needs verification.
     */
    final void showErrorToast() {
        Context context = ElveLinApplication.getInstance();
        Toast.makeText(context, context.getString(R.string.google_drive_verification_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Adds the header of {@link YandexDiskClient} when the URL is one of its links.
     *
     * @param get proxied request.
     */
    private void applyCookieHeader(HttpGet get) {
        if (YandexDiskClient.isDiskUrl(this.url)) {
            Header header = YandexDiskClient.getInstance().createAuthHeader();
            get.setHeader(header);
        }
    }

    /**
     * Adds the authorization header of {@link BoxClient} when the URL is one of its links.
     *
     * @param get proxied request.
     */
    private void applyCustomHeader(HttpGet get) {
        if (BoxClient.isContentUrl(this.url)) {
            Header token = BoxClient.getInstance().getAuthHeader();
            get.setHeader(token);
        }
    }

    /**
     * Drops headers that make conditional requests (If-Modified-Since, If-None-Match).
     *
     * @param get proxied request.
     */
    private void removeConditionalHeaders(HttpGet get) {
        get.removeHeaders("If-Modified-Since");
        get.removeHeaders("If-None-Match");
    }

    /**
     * Returns the encoded link of the last redirect target, or of the original URL when
     * there was none.
     *
     * @return encoded link.
     */
    public String resolveUrl() {
        HttpClientHolder holder = HttpClientHolder.getInstance();
        String redUrl = holder.getLastRedirectUrl();
        // An empty redirect URL means no redirect was recorded since the last reset.
        String targetUrl = "".equals(redUrl) ? this.url : redUrl;
        return StringCodec.escapeUrlChars(targetUrl);
    }

    /**
     * Performs the proxied request and delivers the resulting input stream to the
     * callback; an empty stream is delivered when the request fails.
     */
    @Override
    public void run() {
        HttpGet httpGet;
        try {
            try {
                // HttpGet rejects a URL that is not a valid URI. One retry is made with every
                // backslash removed.
                httpGet = new HttpGet(this.url);
            } catch (IllegalArgumentException e) {
                httpGet = new HttpGet(this.url.replace("\\", ""));
            }
            applyRequestHeaders(httpGet);
            // Runs after the header copy so the renderer's validators never reach the server. A
            // conditional match would otherwise return a bodiless 304.
            removeConditionalHeaders(httpGet);
            // The redirect record is reset so that resolveUrl reports only this request's
            // redirects.
            HttpClientHolder.getInstance().resetRedirectHandler();
            HttpParams params = HttpClientHolder.getInstance().getClient().getParams();
            // The client and its params are shared. Circular redirects are allowed only around
            // this execute, and the setting is restored however execute ends.
            params.setParameter("http.protocol.allow-circular-redirects", true);
            HttpResponse response;
            try {
                response = HttpClientHolder.getInstance().getClient().execute(httpGet);
            } finally {
                params.setParameter("http.protocol.allow-circular-redirects", false);
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                this.callback.setStream(entity.getContent());
                // Returning here skips the empty-stream fallback.
                return;
            }
        } catch (ClientProtocolException e2) {
            AppLog.logError("DirectLinkRequest", e2.getMessage());
        } catch (IOException e2) {
            AppLog.logError("DirectLinkRequest", e2.getMessage());
        }
        // Reached on a null entity or an I/O or protocol error, so the callback always receives a
        // stream.
        this.callback.setStream(new ByteArrayInputStream(new byte[0]));
    }
}
