package unnamed;

/**
 * Callback interface handed to {@link AppHelper#createLoader(LoaderCallback)}.
 */
public interface LoaderCallback extends LoaderEvents {
    /**
     * Both methods receive the loader the event belongs to.
     */
    void onLoadStarted(AsyncLoader<?> loader);

    void onLoadFinished(AsyncLoader<?> loader);
}
