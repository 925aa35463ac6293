/*
 * Relays transport states to a PlaybackStateListener. Each state is sent whole through onState,
 * then reduced to onPlaying when its condition is PLAYING, or to onStopped for any other
 * condition. The last state is kept for getCurrentState, and a stall becomes onConnectionLost.
 */
package unnamed;

import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class PlaybackStateController implements StateListener {

    private final Object lock = new Object();
    private PlaybackStateInfo currentState;
    private PlaybackStateListener listener;

    private void dispatchState(PlaybackStateInfo state) {
        if (state.getPlaybackState().getCondition() == PlaybackState.Condition.PLAYING) {
            notifyPlaying();
        } else {
            notifyStopped();
        }
    }

    private void notifyStopped() {
        synchronized (lock) {
            if (listener != null) {
                listener.onStopped();
            }
        }
    }

    private void notifyState(PlaybackStateInfo state) {
        synchronized (lock) {
            if (listener != null) {
                listener.onState(state);
            }
        }
    }

    private void notifyPlaying() {
        synchronized (lock) {
            if (listener != null) {
                listener.onPlaying();
            }
        }
    }

    public PlaybackStateInfo getCurrentState() {
        return currentState;
    }

    @Override
    public void onState(PlaybackStateInfo state) {
        notifyState(state);
        dispatchState(state);
        // The state is stored only after both notifications, so a listener that calls
        // getCurrentState during them still sees the previous state.
        currentState = state;
    }

    public void setListener(PlaybackStateListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    @Override
    public void onStalled() {
        synchronized (lock) {
            if (listener != null) {
                listener.onConnectionLost();
            }
        }
    }
}
