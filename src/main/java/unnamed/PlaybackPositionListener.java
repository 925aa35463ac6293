package unnamed;

/**
 * Receives values from PlaybackPositionTracker.
 */
public interface PlaybackPositionListener {

    void onPlaying(int seconds);

    void onPaused(int seconds);
}
