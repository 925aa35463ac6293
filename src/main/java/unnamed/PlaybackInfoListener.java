package unnamed;

import tv.elvelin.connector.media.MediaInfo;

/**
 * This listener is used together with playback tracker.
 * Notifies playback listener about changes in playback
 * state, media info, etc.
 */
public interface PlaybackInfoListener {

    /**
     * Callbacks fire per changed field, except on resend and stop, which send fields
     * unconditionally.
     */
    void onPosition(int position);
    void onStatus(PlaybackStatus status);
    void onDuration(int duration);
    void onMediaInfo(MediaInfo mediaInfo);
}
