/*
 * Holds one reading of position, duration, status and media info, filled in through its setters.
 * It starts at zero, zero, UNKNOWN and an empty MediaInfo.
 */
package unnamed;

import tv.elvelin.connector.media.MediaInfo;

/**
 * Snapshot of player state compared as a whole by SmartStatusTracker. mediaInfo is never null.
 */
public class PlaybackInfo {

    private int position;
    private int duration;

    private PlaybackStatus status = PlaybackStatus.UNKNOWN;
    private MediaInfo mediaInfo = new MediaInfo();

    public int getPosition() {
        return position;
    }

    public void setPosition(int positionSeconds) {
        this.position = positionSeconds;
    }

    public void setStatus(PlaybackStatus status) {
        this.status = status;
    }

    /**
     * A null argument keeps the previous media info, so equals and hashCode never dereference
     * null.
     */
    public void setMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            this.mediaInfo = mediaInfo;
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public PlaybackStatus getStatus() {
        return status;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof PlaybackInfo) {
            PlaybackInfo other = (PlaybackInfo) o;
            result = position == other.getPosition() &&
                    duration == other.getDuration() &&
                    status == other.getStatus() &&
                    mediaInfo.equals(other.getMediaInfo());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Sums the field hashes, so equal objects always hash alike. For example, position 10 with
        // duration 20 and position 20 with duration 10 share a hash, and equals still tells them
        // apart.
        return 31 * (position + duration + status.hashCode() + mediaInfo.hashCode()) + 13;
    }
}
