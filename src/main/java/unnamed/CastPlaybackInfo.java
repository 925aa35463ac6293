/*
 * Holds one snapshot of a remote player's state, position, duration and media, compared by value
 * so a tracker can tell when anything changed.
 */
package unnamed;

import tv.elvelin.connector.media.MediaInfo;

public class CastPlaybackInfo {
    private int playerState;
    private int position;
    private int duration;
    /**
     * Never null: it starts as an empty MediaInfo and setMediaInfo ignores null, which equals and
     * hashCode rely on.
     */
    private MediaInfo mediaInfo = new MediaInfo();

    public int getPlayerState() {
        return this.playerState;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMediaInfo(MediaInfo info) {
        if (info != null) {
            this.mediaInfo = info;
        }
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    public MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    /**
     * Clears only the times; the player state and media stay as they were.
     */
    public void reset() {
        this.duration = 0;
        this.position = 0;
    }

    public boolean equals(Object other) {
        if (!(other instanceof CastPlaybackInfo)) {
            return false;
        }
        CastPlaybackInfo playbackInfo = (CastPlaybackInfo) other;
        return this.position == playbackInfo.getPosition() && this.duration == playbackInfo.getDuration() && this.playerState == playbackInfo.getPlayerState() && this.mediaInfo.equals(playbackInfo.getMediaInfo());
    }

    /**
     * Uses the same four fields as equals, so equal snapshots hash alike; the ints are summed, so
     * position 5 with duration 0 hashes the same as position 0 with duration 5.
     */
    public int hashCode() {
        return (31 * (this.mediaInfo.hashCode() + this.position + this.duration + this.playerState)) + 13;
    }
}
