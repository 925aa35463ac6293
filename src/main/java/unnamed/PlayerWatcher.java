/*
 * Polls a MediaPlayer once a second on a Timer thread and reports changes to a PlayerStateListener
 * as Intents from PlayerStateBuilder. While playing, it sends whole-second position and duration
 * only when they change. A pending condition set from outside is published once it differs from
 * the last published one. start and stop lock on the player to create and cancel the timer, and
 * each start creates a new Timer.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class PlayerWatcher {

    private final MediaPlayer player;
    private Timer timer;
    private final AtomicBoolean running;
    private PlayerStateListener listener;
    private PlaybackState.Condition currentState;
    /**
     * Set by callers through setPendingState; poll publishes it as the current state on a later
     * tick when it differs.
     */
    private PlaybackState.Condition pendingState;

    /**
     * Last reported values in whole seconds; comparing against them keeps unchanged values out of
     * the intent.
     */
    private int lastPositionSeconds;
    private int lastDurationSeconds;

    public PlayerWatcher(final MediaPlayer player) {
        this.player = player;
        this.running = new AtomicBoolean();
        currentState = PlaybackState.Condition.NO_MEDIA;
        pendingState = PlaybackState.Condition.NO_MEDIA;
        resetProgress();
    }

    private void dispatchState(Intent intent) {
        synchronized (player) {
            // Intents with no status, position or duration extra are dropped, so ticks where
            // nothing changed send nothing.
            if (this.listener == null || !hasStateExtras(intent)) {
                return;
            }
            listener.onPlayerStateChanged(intent);
        }
    }

    private void publishState(PlayerStateBuilder intentBuilder) {
        // Publishes only on a change. Example: pending STOPPED with current PLAYING sends status
        // STOPPED and also resets progress, sending position 0 and duration 0.
        if (!currentState.equals(pendingState)) {
            currentState = pendingState;
            PlaybackState state = new PlaybackState(currentState);
            intentBuilder.setStatus(state);
            if (PlaybackState.Condition.STOPPED == currentState) {
                resetProgress();
                intentBuilder.setPosition(0);
                intentBuilder.setDuration(0);
            }
        }
    }

    private void resetProgress() {
        lastPositionSeconds = 0;
        lastDurationSeconds = 0;
    }

    private boolean hasStateExtras(Intent intent) {
        return intent.hasExtra("status") ||
                intent.hasExtra("position") ||
                intent.hasExtra("duration");
    }

    private void startTicking() {
        // First poll after 1000 ms, then every 1000 ms.
        timer.schedule(new PollTask(this), 1000, 1000);
    }

    final void poll() {
        if (!running.get()) {
            return;
        }
        // While the player is not playing, only state transitions are reported, never position or
        // duration.
        if (player.isPlaying()) {
            reportProgress();
        } else {
            PlayerStateBuilder builder = new PlayerStateBuilder();
            publishState(builder);
            dispatchState(builder.build());
        }
    }

    private void reportProgress() {
        PlayerStateBuilder builder = new PlayerStateBuilder();
        // While playing, a pending change is published only when it is PLAYING; any other pending
        // state waits until a tick where the player is not playing.
        if (pendingState == PlaybackState.Condition.PLAYING) {
            publishState(builder);
        }
        // Milliseconds are truncated to seconds, so 61999 ms reports 61 and the position is sent
        // only when the second advances.
        int posS = player.getCurrentPosition() / 1000;
        if (posS != lastPositionSeconds) {
            lastPositionSeconds = posS;
            builder.setPosition(posS);
        }
        int currentDuration = player.getDuration() / 1000;
        if (currentDuration != lastDurationSeconds) {
            lastDurationSeconds = currentDuration;
            builder.setDuration(currentDuration);
        }
        dispatchState(builder.build());
    }

    public void stop() {
        synchronized (player) {
            if (running.compareAndSet(true, false)) {
                // running is set to false before cancelling, so a poll that still fires returns
                // without reporting.
                timer.cancel();
            }
        }
    }

    public void start(PlayerStateListener listener) {
        synchronized (player) {
            this.listener = listener;
            // A second start while already running only replaces the listener.
            if (running.compareAndSet(false, true)) {
                timer = new Timer("PlayerWatcher");
                startTicking();
            }
        }
    }

    public void setPendingState(PlaybackState.Condition state) {
        pendingState = state;
    }

}
