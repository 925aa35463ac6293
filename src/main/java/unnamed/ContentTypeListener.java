package unnamed;

/**
 * Callbacks of a ContentTypeFetcher.
 */
public interface ContentTypeListener {
    void onFetchStarted(String url);

    void onContentType(String url, String mimeType);
}
