package unnamed;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

/**
 * Controller of a player. Besides command results it reports state, duration, position and media;
 * duration goes out through onVolume and position through onSeek, as the client reads them.
 */
public abstract class AbstractPlayerController<T> extends BaseController<T, PlayerListener> {

    protected AbstractPlayerController(T target) {
        super(target);
    }

    protected void notifyPlaybackState(PlaybackState state) {
        PlayerListener listener = getListener();
        if (listener != null) listener.onPlaybackStateChanged(state);
    }

    protected void notifyDuration(int duration) {
        PlayerListener listener = getListener();
        if (listener != null) listener.onVolume(duration);
    }

    protected void notifyPosition(int position) {
        PlayerListener listener = getListener();
        if (listener != null) listener.onSeek(position);
    }

    protected void notifyMediaInfo(MediaInfo info) {
        PlayerListener listener = getListener();
        if (listener != null) listener.onMediaInfoChanged(info);
    }
}
