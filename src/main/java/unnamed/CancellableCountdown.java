/*
 * Counts down in one-second ticks, forwards the whole seconds left to a CountdownListener and
 * fires onFinished at most once. transfer() hands the remaining time and the listener to a fresh,
 * unstarted countdown and silences this one, so the caller must call start() on the returned
 * object to continue.
 */
package unnamed;

import android.os.CountDownTimer;

import java.util.concurrent.atomic.AtomicBoolean;

public class CancellableCountdown extends CountDownTimer {
    private CountdownListener listener;
    private final AtomicBoolean finished;
    /**
     * Updated on each tick, so transfer() restarts from the value seen at the last tick, not from
     * the exact moment of transfer.
     */
    private long millisRemaining;

    public CancellableCountdown(long millis) {
        super(millis, 1000L);
        this.millisRemaining = millis;
        this.finished = new AtomicBoolean();
    }

    public void setListener(CountdownListener l) {
        this.listener = l;
    }

    public boolean isFinished() {
        return finished.get();
    }

    public CancellableCountdown transfer() {
        finished.set(true);
        final CancellableCountdown c = new CancellableCountdown(millisRemaining);
        c.setListener(listener);
        cancel();
        listener = null;
        return c;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        millisRemaining = millisUntilFinished;
        if (listener != null) {
            // Integer division truncates, so 4,900 ms left is reported as 4 seconds.
            listener.onTick((int) (millisUntilFinished / 1000L));
        }
    }

    @Override
    public void onFinish() {
        // compareAndSet lets onFinished fire only once. Because transfer() sets the flag first, a
        // transferred timer never fires it.
        if (finished.compareAndSet(false, true)) {
            millisRemaining = 0;
            if (listener != null) {
                listener.onFinished();
            }
        }
    }
}
