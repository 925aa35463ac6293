/*
 * Maps each player status reported by the device to a broader playback condition. SEEK, LOADING
 * and BUFFERING all fall under BUFFERING, and UNKNOWN means no media. StateMessageHandler reads
 * these constants with valueOf, so their names must match the device's status strings exactly.
 */
package unnamed;

import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

/**
 * This class holds information about playback/player state.
 */
public enum PlaybackStatus {

    UNKNOWN(PlaybackState.Condition.NO_MEDIA),
    PLAY(PlaybackState.Condition.PLAYING),
    STOP(PlaybackState.Condition.STOPPED),
    PAUSED(PlaybackState.Condition.PAUSED),
    SEEK(PlaybackState.Condition.BUFFERING),
    LOADING(PlaybackState.Condition.BUFFERING),
    BUFFERING(PlaybackState.Condition.BUFFERING);

    private final PlaybackState.Condition condition;

    PlaybackStatus(PlaybackState.Condition condition) {
        this.condition = condition;
    }

    public PlaybackState.Condition getCondition() {
        return condition;
    }
}
