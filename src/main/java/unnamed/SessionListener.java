package unnamed;

/**
 * Adds bundle events to the ready, playing and shutdown callbacks.
 */
public interface SessionListener extends PlaybackListener5
{

    public abstract void onEvent(BundleCommand command);
}
