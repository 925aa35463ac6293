/*
 * Runnable base with a one-way cancel flag: cancel() sets it, and no method here clears it.
 */
package unnamed;

public abstract class CancellableTask implements Runnable {

    private boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
