package unnamed;

/**
 * Delegating runnable that executes {@link AsyncLoader#load()}
 * inside a background thread.
 */
class AsyncLoaderTask implements Runnable {
    final AsyncLoader loader;

    AsyncLoaderTask(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // The whole load, including listener and callback, runs on this thread.
        this.loader.load();
    }
}
