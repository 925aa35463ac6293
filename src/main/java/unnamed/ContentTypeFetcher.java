package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;

/**
 * Finds the MIME type of a remote URL on a background thread: the Content-Type of a HEAD
 * response, else the type its extension names, else "".
 */
public class ContentTypeFetcher {
    private ContentTypeListener listener;

    public void setListener(ContentTypeListener listener) {
        this.listener = listener;
    }

    public void fetch(final String url) {
        if (listener != null) {
            listener.onFetchStarted(url);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mimeType = null;
                try {
                    HttpResponse response = HttpClientHolder.getInstance().getClient().execute(new HttpHead(url));
                    Header header = response.getFirstHeader("Content-Type");
                    if (header != null) {
                        mimeType = header.getValue().split(";")[0].trim();
                    }
                } catch (Exception e) {
                    AppLog.logError("ContentTypeFetcher", e.getMessage());
                }
                if (mimeType == null || mimeType.length() == 0) {
                    mimeType = UriUtils.mimeTypeFromUrl(url);
                }
                if (listener != null) {
                    listener.onContentType(url, mimeType);
                }
            }
        }).start();
    }
}
