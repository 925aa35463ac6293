/*
 * Callbacks for the three bare status codes the service sends: playing, ready and shutdown.
 */
package unnamed;

public interface SessionStateListener
{

    public abstract void onPlaying();

    public abstract void onReady();

    public abstract void onShutdown();
}
