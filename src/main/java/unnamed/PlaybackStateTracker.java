/*
 * Keeps the last Cast playback snapshot and forwards differences to a CastPlaybackListener. update
 * compares each polled snapshot with the stored one. If anything differs, it pushes position and
 * duration every time, media only when it changed, and a playback state only when the player state
 * or the media changed, then keeps the new snapshot. publishCurrent replays the stored snapshot,
 * and reset replaces it with an empty one.
 */
package unnamed;

import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class PlaybackStateTracker {
    private final CastPlaybackListener listener;
    private CastPlaybackInfo info = new CastPlaybackInfo();

    public PlaybackStateTracker(CastPlaybackListener playbackProcessor) {
        this.listener = playbackProcessor;
    }

    private void pushChanges(CastPlaybackInfo newInfo) {
        listener.setPosition(newInfo.getPosition());
        listener.setDuration(newInfo.getDuration());
        // Compares against the stored snapshot, so update must call this before replacing it.
        boolean mediaChanged = !info.getMediaInfo().equals(newInfo.getMediaInfo());
        if (mediaChanged) {
            listener.setMediaInfo(newInfo.getMediaInfo());
        }
        if (info.getPlayerState() != newInfo.getPlayerState() || mediaChanged) {
            listener.setPlaybackState(toPlaybackState(newInfo));
        }
    }

    private PlaybackState toPlaybackState(CastPlaybackInfo newInfo) {
        PlaybackState playbackState;
        // Player state 2 maps to PLAYING, 3 to PAUSED and 4 to BUFFERING; 1 and any other value
        // give NO_MEDIA, except 1 with an image.
        switch (newInfo.getPlayerState()) {
            case 1:
                // An idle player still counts as playing while it shows an image
                if (!isImage(newInfo)) {
                    info.reset();
                    playbackState = new PlaybackState(PlaybackState.Condition.NO_MEDIA, false);
                    break;
                } else {
                    playbackState = new PlaybackState(PlaybackState.Condition.PLAYING);
                    break;
                }
            case 2:
                playbackState = new PlaybackState(PlaybackState.Condition.PLAYING);
                break;
            case 3:
                playbackState = new PlaybackState(PlaybackState.Condition.PAUSED);
                break;
            case 4:
                playbackState = new PlaybackState(PlaybackState.Condition.BUFFERING, false);
                break;
            default:
                info.reset();
                playbackState = new PlaybackState(PlaybackState.Condition.NO_MEDIA, false);
                break;
        }
        return playbackState;
    }

    private boolean isImage(CastPlaybackInfo playbackInfo) {
        return playbackInfo.getMediaInfo().getType() == MediaType.IMAGE;
    }

    public void publishCurrent() {
        // Skips the replay while the stored snapshot is still empty: no duration, an empty guid
        // and an unknown type.
        if (info.getDuration() != 0 || !"".equals(info.getMediaInfo().getGuid()) || info.getMediaInfo().getType() != MediaType.UNKNOWN) {
            listener.setPosition(info.getPosition());
            listener.setDuration(info.getDuration());
            listener.setMediaInfo(info.getMediaInfo());
            listener.setPlaybackState(toPlaybackState(info));
        }
    }

    public void update(CastPlaybackInfo newInfo) {
        if (!this.info.equals(newInfo)) {
            pushChanges(newInfo);
            this.info = newInfo;
        }
    }

    public void reset() {
        // The empty snapshot is stored before pushChanges, so it is compared with itself and only
        // position 0 and duration 0 reach the listener.
        this.info = new CastPlaybackInfo();
        pushChanges(this.info);
    }

    public boolean isShowingImage() {
        return isImage(this.info);
    }
}
