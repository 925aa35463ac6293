package unnamed;

/**
 * Calls tick repeatedly on one thread until stop, and blocks on a lock while paused. tick is
 * called back to back, so a subclass must pace itself.
 */
public abstract class PollingTask implements Runnable {

    private final Object lock = new Object();
    private volatile boolean running = true;
    private volatile boolean paused = false;

    PollingTask() {
    }

    protected abstract void tick();

    /**
     * resume wakes a thread that is waiting while paused, so it sees running is false and leaves
     * run. running is never set back to true, so a stopped task cannot be rerun.
     */
    public void stop() {
        running = false;
        resume();
    }

    public boolean isRunning() {
        return running;
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /**
     * Waits until notified, unless no longer paused. The run loop then checks paused again.
     */
    private void waitWhilePaused() {
        synchronized (lock) {
            try {
                if (paused) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop then rechecks its flags.
                AppLog.writeToFile("AbstractTracker", e.getMessage());
            }
        }
    }

    public boolean isPaused() {
        synchronized (lock) {
            return paused;
        }
    }

    @Override
    public void run() {
        while (running) {
            if (paused) {
                waitWhilePaused();
            } else {
                tick();
            }
        }
    }
}
