/*
 * Steps through local images on the player while a slideshow runs. Each playing image gets a
 * five-second countdown; when it finishes, the next image in the list is sent, and after the last
 * one playback is stopped and the connection closed. Player drives the slideshow through start,
 * stop and onStateChanged. The running flag gates every state change, so updates arriving after
 * stop are ignored.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

public class ImageSlideshow implements CountdownListener {

    private final PlayerServiceClient connection;
    private final AtomicBoolean running;

    private MediaList playlist;
    private MediaTimerHolder timer;

    public ImageSlideshow(PlayerServiceClient connection) {
        this.connection = connection;
        this.running = new AtomicBoolean();
    }

    /**
     * Reuses the current countdown while it is for the same media and has not expired. Otherwise
     * it detaches the old countdown's callback before replacing it, so a stale countdown cannot
     * advance the list.
     */
    private void schedule(MediaInfo mediaInfo) {
        if (timer == null) {
            timer = new MediaTimerHolder(mediaInfo, 5000);
        } else if (!timer.getMedia().equals(mediaInfo)
                || timer.isExpired()) {
            timer.setCallback(null);
            timer = new MediaTimerHolder(mediaInfo, 5000);
        }

        timer.setCallback(this);
        timer.start();
    }

    private void showItem(int pos) {
        playlist.setPosition(pos);

        MediaFile file = playlist.getCurrent();
        PlaybackUtils.selectQuality(file);
        connection.sendData(file);
    }

    private void releasePlaylist() {
        if (playlist != null) {
            playlist.release();
            playlist = null;
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.reset();
        }
    }

    /**
     * The device is stopped and closed first. The local stop then runs its cleanup only if the
     * running flag was still set.
     */
    private void finish() {
        connection.stop();
        connection.close();
        stop();
    }

    public void stop() {
        if (running.compareAndSet(true, false)) {
            releasePlaylist();
            if (timer != null) {
                timer.setCallback(null);
                timer = null;
            }
        }
    }

    @Override
    public void onTick(int remaining) {}

    public void start(PlaybackTracker info) {
        running.set(true);
        releasePlaylist();
        this.playlist = new LocalMediaList(ElveLinApplication.getInstance().getContentResolver(), MediaType.IMAGE);
        onStateChanged(info);
    }

    @Override
    public void onFinished() {
        // If the timed image is not in the list, index is -1 and nothing happens. For example,
        // index 4 in a five-item list makes nextIndex 5, which is not valid, so the slideshow
        // finishes.
        int index = playlist.indexOf(timer.getMedia());
        int nextIndex = index + 1;
        if (index != -1) {
            if (playlist.isValid(nextIndex)) {
                showItem(nextIndex);
            } else {
                finish();
            }
        }
    }

    public void onStateChanged(PlaybackTracker info) {
        // An image update only matters while the slideshow is running. A non-image update that
        // carries media info ends the slideshow, while one with no media info is ignored.
        if (info.isImage() && running.get()) {
            if (info.isPlaying()) {
                schedule(info.getMediaInfo());
            } else {
                cancelTimer();
            }
        } else if (info.getMediaInfo() != null) {
            stop();
        }
    }
}
