/*
 * Receives CancellableCountdown ticks as whole seconds left, then a single finish callback.
 */
package unnamed;

public interface CountdownListener {
    void onTick(int seconds);

    void onFinished();
}
