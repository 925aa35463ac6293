/*
 * Receives playback updates, with one method for each kind of change, so each part of the player
 * state arrives on its own call, from the current media to buffering progress.
 */
package unnamed;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.data.media.PlayerVolumeData;

public interface PlaybackEventListener {
    void onMediaChanged(MediaFile media);
    void onStateChanged(PlaybackState state);
    void onVolumeChanged(PlayerVolumeData volume);
    void onPositionChanged(int position);
    void onPlayingChanged(boolean isPlaying);
    void onBufferChanged(int percent);

}
