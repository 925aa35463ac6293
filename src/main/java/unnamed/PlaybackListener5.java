package unnamed;

/**
 * Callbacks matching reply codes -101 ready, -102 playing and -103 shutdown.
 */
public interface PlaybackListener5
{

    public abstract void onPlaying();

    public abstract void onReady();

    public abstract void onShutdown();
}
