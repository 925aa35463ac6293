/*
 * Polls a Cast session's remote media player once a second on its own thread. Each media status
 * becomes a CastPlaybackInfo handed to the session's state tracker, which decides what changed.
 * stop only clears a flag, so the loop ends after its current pass and sleep.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import tv.elvelin.connector.media.MediaInfo;

public class StatusPoller implements Runnable {
    private volatile boolean running;
    private Thread thread;

    private final CastSession session;

    public StatusPoller(CastSession session) {
        this.session = session;
        this.thread = new Thread(this);
    }

    /**
     * Returns the first image's URL, or null when the metadata has none.
     */
    private String getImageUrl(MediaMetadata metaData) {
        if (metaData.getImages() == null || metaData.getImages().size() <= 0) {
            return null;
        }
        return metaData.getImages().get(0).getUrl().toString();
    }

    private MediaInfo toMediaInfo(com.google.android.gms.cast.MediaInfo mediaInfo) {
        MediaInfo newMediaInfo = new MediaInfo();
        // Prefers the JSON in the custom data; if there is none or parsing fails, the fields are
        // built from the Cast metadata, and a null Cast media info gives an empty MediaInfo.
        if (mediaInfo != null && (mediaInfo.getCustomData() == null || !newMediaInfo.parseJson(mediaInfo.getCustomData()))) {
            newMediaInfo = buildMediaInfo(mediaInfo);
        }
        return newMediaInfo;
    }

    private void pushStatus(RemoteMediaPlayer player) {
        CastPlaybackInfo info = new CastPlaybackInfo();
        // Cast reports milliseconds and integer division truncates, so 125999 ms becomes 125
        // seconds.
        info.setDuration((int) (player.getStreamDuration() / 1000));
        info.setPosition((int) (player.getApproximateStreamPosition() / 1000));
        MediaStatus mediaStatus = player.getMediaStatus();
        info.setPlayerState(mediaStatus.getPlayerState());
        info.setMediaInfo(toMediaInfo(mediaStatus.getMediaInfo()));
        this.session.getStateTracker().update(info);
    }

    private MediaInfo buildMediaInfo(com.google.android.gms.cast.MediaInfo mediaInfo) {
        MediaInfo info = new MediaInfo();
        info.setTitle(mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE));
        info.setFlagTwo(mediaInfo.getStreamType() == com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED);
        info.setImageUrl(getImageUrl(mediaInfo.getMetadata()));
        info.setType(MediaUtils.typeFromMime(mediaInfo.getContentType()));
        return info;
    }

    public void stop() {
        running = false;
    }

    public void start() {
        running = true;
        // A finished Thread cannot be restarted, so a new one is made; if the old one is still
        // alive, setting the flag alone keeps it looping.
        if (!thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public void run() {
        while (running) {
            RemoteMediaPlayer player = session.getMediaPlayer();
            if (player != null && player.getMediaStatus() != null) {
                pushStatus(session.getMediaPlayer());
            }
            SystemClock.sleep(1000L);
        }
    }
}
