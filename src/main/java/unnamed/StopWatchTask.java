/*
 * Calls its owner's onTick about once a second on a thread named StopWatch. expired serves both as
 * the wait monitor and as the flag that restartTick sets.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class StopWatchTask extends PollingTask {

    private final TickListener owner;
    private final AtomicBoolean expired;

    public StopWatchTask(TickListener owner) {
        this.owner = owner;
        this.expired = new AtomicBoolean();
    }

    public static Thread newThread(StopWatchTask task) {
        return new Thread(task, "StopWatch");
    }

    private void waitOneSecond() {
        synchronized (expired) {
            try {
                expired.wait(1000);
            } catch (InterruptedException e) {
                AppLog.writeToFile("StopWatchTask", "Wait interrupted");
            }
        }
    }

    private void onTimeout() {
        if (!isPaused()) {
            owner.onTick();
        }
    }

    @Override
    protected void tick() {
        waitOneSecond();
        // If restartTick ended the wait, the flag is cleared and this tick is skipped. Otherwise
        // onTimeout checks the pause state again, since pause may have been called during the
        // wait.
        if (!expired.compareAndSet(true, false)) {
            onTimeout();
        }
    }

    // cuts the current one-second wait short and skips its tick
    public void restartTick() {
        synchronized (expired) {
            expired.set(true);
            expired.notifyAll();
        }
    }
}
