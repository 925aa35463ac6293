/*
 * Tracks a position and a counter from device reports and forwards them as onPaused(position) and
 * onPlaying(counter). onPosition stores values that changed. Between reports, a StopWatchTask
 * ticking once a second advances the counter. start launches the TimeTracker and stopwatch threads
 * once; stop halts both, zeroes and re-sends both values, and allows start again. Listener calls
 * run under lock, so setListener cannot swap the listener in the middle of a call.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ru.elrivik.upnpstack.upnp.Device;

public class PlaybackPositionTracker implements TickListener, TimeListener {

    private final Object lock = new Object();
    private final AtomicInteger stateCount;
    private final AtomicInteger positionCount;
    private final AtomicBoolean started;
    private int lastState;
    private final Device device;
    private StopWatchTask stopWatch;
    private TimeTracker playingTask;
    private PlaybackPositionListener listener;

    public PlaybackPositionTracker(Device device) {
        this.device = device;
        this.playingTask = new TimeTracker(this.device, this);
        this.stopWatch = new StopWatchTask(this);
        this.positionCount = new AtomicInteger(0);
        this.stateCount = new AtomicInteger(0);
        this.started = new AtomicBoolean(false);
    }

    /**
     * compareAndSet with the same expected and new value changes nothing and only tests equality,
     * so this is true when the stored value differs from state.
     */
    private boolean isStateStale(int state) {
        return !stateCount.compareAndSet(state, state);
    }

    /**
     * Runs only when the reported value differs from the stored one. If it equals the last
     * reported value, ticks have moved the counter on while the device repeated itself. E.g. a
     * report of 30, then a tick to 31, then another report of 30 pauses the stopwatch. A new value
     * resumes it and restarts the one-second wait, so the next tick comes a full second later.
     */
    private void updateState(int state) {
        if (lastState == state) {
            stopWatch.pause();
        } else {
            stopWatch.resume();
            stopWatch.restartTick();
        }
        lastState = state;
    }

    private boolean isPositionStale(int position) {
        return !positionCount.compareAndSet(position, position);
    }

    /**
     * A stopped task never runs again, because its running flag stays false, so it is replaced
     * first.
     */
    private void startPlayingTask() {
        if (!playingTask.isRunning()) {
            playingTask = new TimeTracker(this.device, this);
        }
        TimeTracker.newThread(playingTask).start();
    }

    private void startStopWatch() {
        if (!stopWatch.isRunning()) stopWatch = new StopWatchTask(this);
        StopWatchTask.newThread(stopWatch).start();
    }

    private void notifyStateChanged() {
        synchronized (lock) {
            if (listener != null) {
                listener.onPlaying(stateCount.get());
            }
        }
    }

    private void notifyPositionChanged() {
        synchronized (lock) {
            if (listener != null) {
                listener.onPaused(positionCount.get());
            }
        }
    }

    public void reset() {
        positionCount.set(0);
        notifyPositionChanged();
        stateCount.set(0);
        notifyStateChanged();
    }

    @Override
    public void onPosition(int transportState, int currentTime) {
        //new timer position
        if (isPositionStale(currentTime)) {
            positionCount.set(currentTime);
            notifyPositionChanged();
        }
        if (isStateStale(transportState)) {
            updateState(transportState);
            stateCount.set(transportState);
            notifyStateChanged();
        }
        this.lastState = transportState;
    }

    public void setListener(PlaybackPositionListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    public void start() {
        if (started.compareAndSet(false, true)) {
            startPlayingTask();
            startStopWatch();
        }
    }

    public void pauseAll() {
        stopWatch.pause();
        playingTask.pause();
    }

    public void resumeAll() {
        stopWatch.resume();
        playingTask.resume();
    }

    public void stop() {
        if (started.get()) {
            stopWatch.stop();
            playingTask.stop();
            reset();
            started.set(false);
        }
    }

    public int getState() {
        return stateCount.get();
    }

    public int getPosition() {
        return positionCount.get();
    }

    @Override
    public void onTick() {
        // A zero counter, as after reset, is not advanced.
        if (stateCount.get() != 0) {
            stateCount.incrementAndGet();
            notifyStateChanged();
        }
    }
}
