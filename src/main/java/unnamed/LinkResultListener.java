package unnamed;

/**
 * Receives the playable URL a link processor resolved.
 */
public interface LinkResultListener {
    void onResult(String url);
}
