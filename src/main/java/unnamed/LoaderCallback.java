package unnamed;

/**
 * Callback interface handed to {@link EngineUtils#createLoader(LoaderCallback)}.
 */
public interface LoaderCallback extends LoaderEvents {
    /**
     * Both methods receive the loader the event belongs to.
     */
    void onLoadStarted(AsyncLoader<?> loader);

    void onLoadFinished(AsyncLoader<?> loader);
}
