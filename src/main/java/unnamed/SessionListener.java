package unnamed;

/**
 * Adds onEvent, which receives -100 bundle commands, to the playing, ready and shutdown callbacks.
 */
public interface SessionListener extends SessionStateListener
{

    public abstract void onEvent(BundleCommand command);
}
