package unnamed;

import tv.elvelin.connector.media.MediaInfo;

/**
 * This class holds information about media being played and a timer
 * that runs during playback.
 */
public class MediaTimerHolder {

    private final MediaInfo media;
    private CancellableCountdown timer;

    /**
     * ImageSlideshow passes 5000 as the duration.
     */
    public MediaTimerHolder(MediaInfo media, long duration) {
        this.media = media;
        this.timer = new CancellableCountdown(duration);
    }

    public void start() {
        timer.start();
    }

    public void setCallback(CountdownListener listener) {
        timer.setListener(listener);
    }

    /**
     * Replaces the countdown with its transfer result and keeps the same media.
     */
    public void reset() {
        this.timer = timer.transfer();
    }

    public boolean isExpired() {
        return timer.isFinished();
    }

    public MediaInfo getMedia() {
        return this.media;
    }
}
