/*
 * Receives the position, duration, media and playback state that the Cast state tracker pushes
 * after each change.
 */
package unnamed;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public interface CastPlaybackListener {
    void setPosition(int position);

    void setPlaybackState(PlaybackState playbackState);

    void setDuration(int duration);

    void setMediaInfo(MediaInfo mediaInfo);
}
