package unnamed;

/**
 * Receives values from PlaybackTracker4.
 */
public interface PlaybackPositionListener {

    void onPlaying(int seconds);

    void onPaused(int seconds);
}
