package unnamed;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState.Condition;

/**
 * Current media, condition, position and duration of a player. Stopping in the last twentieth of
 * the media marks it as played to the end, which consumeNearEndFlag reports once.
 */
public class PlaybackTracker {
    private final PlaybackListener listener;
    private MediaInfo mediaInfo;
    private Condition condition = Condition.NO_MEDIA;
    private int position;
    private int duration;
    private boolean nearEnd;

    public PlaybackTracker(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        if (listener != null) {
            listener.onMediaInfoChanged(mediaInfo);
        }
    }

    public void setPlaybackState(PlaybackState state) {
        condition = state == null ? Condition.NO_MEDIA : state.getCondition();
        if (condition == Condition.STOPPED && duration > 0
                && position >= duration - duration / 20) {
            nearEnd = true;
        }
        if (listener != null) {
            listener.onPlaybackStateChanged(state);
        }
    }

    public boolean consumeNearEndFlag() {
        boolean result = nearEnd;
        nearEnd = false;
        return result;
    }

    public Condition getCondition() {
        return condition;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isImage() {
        return mediaInfo != null && mediaInfo.getType() == MediaType.IMAGE;
    }

    public boolean isStopped() {
        return condition == Condition.STOPPED || condition == Condition.NO_MEDIA;
    }

    public boolean isPlaying() {
        return condition == Condition.PLAYING;
    }

    /**
     * Playing and already past the start.
     */
    public boolean isActivelyPlaying() {
        return isPlaying() && position > 0;
    }

    public boolean isBuffering() {
        return condition == Condition.BUFFERING || condition == Condition.INITIALIZING
                || condition == Condition.DEINITIALIZING;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void resetPosition() {
        position = 0;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
