package unnamed;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

/**
 * Told of the media a player shows and of its playback state.
 */
public interface PlaybackListener {
    void onMediaInfoChanged(MediaInfo mediaInfo);

    void onPlaybackStateChanged(PlaybackState state);
}
