package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class DuneStatusTracker {
    private final DuneDevice device;
    private final XmlCallback source;
    private final AtomicBoolean running;
    private StateTrackerThread tracker;

    public DuneStatusTracker(DuneDevice device, XmlCallback source) {
        this.device = device;
        this.source = source;
        this.running = new AtomicBoolean();
    }

    public void start() {
        // Only one tracker thread starts until stop clears the flag.
        if (this.running.compareAndSet(false, true)) {
            this.tracker = new StateTrackerThread(this.device, this.source);
            new Thread(this.tracker, "DuneStateTracker").start();
        }
    }

    /**
     * Cancels the tracker, then clears the flag so the next start creates a new one.
     */
    public void stop() {
        if (this.running.get()) {
            this.tracker.cancel();
            this.running.set(false);
        }
    }
}
