package unnamed;

/**
 * Receives a message (a string resource id) about a running loader.
 */
public interface LoaderEvents {
    void onProgress(int messageId);
}
