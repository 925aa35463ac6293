package unnamed;

/**
 * Told, on any thread, once an intent handler has all its media.
 */
public interface ReadyListener {
    void onReady();
}
