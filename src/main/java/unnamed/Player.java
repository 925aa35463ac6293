/*
 * Front end for one PlayerServiceClient. Commands go out through the connection, and the
 * connection's callbacks come back here because the constructor registers this object as its
 * listener. Each callback updates the shared PlaybackTracker, saves or clears resume progress,
 * moves through the playlist or the image slideshow, and then fans out to the registered
 * listeners. Both listener lists are guarded by one lock, and listeners are called while that lock
 * is held.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class Player implements PlayerListener {

    /**
     * The lock is static, so it serializes listener access across every Player instance, not just
     * this one.
     */
    private static final Object lock = new Object();

    private final PlaybackTracker mediaState;
    private final ProgressReporter controller;
    private final MediaList playlist;

    private final PlayerServiceClient connection;
    private final List<PlaybackListener> playerListeners;
    private final List<CommandResultListener> stateListeners;
    private final ImageSlideshow slideshow;

    public Player(PlayerServiceClient connection) {
        this.playerListeners = new ArrayList<>();
        this.stateListeners = new ArrayList<>();

        // mediaState is the one state record. ProgressReporter and the slideshow read the same
        // object that the callbacks here write.
        this.mediaState = new PlaybackTracker(null);
        this.playlist = MediaListFactory.createMediaList();
        this.controller = new ProgressReporter(mediaState);
        this.connection = connection;
        this.connection.setListener(this);
        this.connection.setEnabled(true);
        // The slideshow is given the same connection, so it sends images and stops playback
        // directly.
        this.slideshow = new ImageSlideshow(connection);
    }

    /**
     * The slideshow starts only when start is true and the status is OK; any other combination
     * stops it.
     */
    private void updateSlideshow(StatusCode code, boolean start) {
        if (start && code == StatusCode.OK) {
            slideshow.start(mediaState);
        } else {
            slideshow.stop();
        }
    }

    /**
     * The list's cursor is moved before reading the current item, so the file sent is the one at
     * pos, and its quality is chosen before it is sent.
     */
    private void loadItem(MediaList list, int pos) {
        list.setPosition(pos);
        MediaFile file = list.getCurrent();
        PlaybackUtils.selectQuality(file);
        connection.sendData(file);
    }

    private void notifyListeners(CommandResult<?> result) {
        synchronized (lock) {
            for (CommandResultListener cl : stateListeners) {
                cl.onResult(result);
            }
        }
    }

    private void notifyMediaInfo(MediaInfo mediaInfo) {
        synchronized (lock) {
            for (PlaybackListener l : playerListeners) {
                l.onMediaInfoChanged(mediaInfo);
            }
        }
    }

    private void notifyPlaybackState(PlaybackState state) {
        synchronized (lock) {
            for (PlaybackListener pl : playerListeners) {
                pl.onPlaybackStateChanged(state);
            }
        }
    }

    private void clearPlayerListeners() {
        synchronized (lock) {
            playerListeners.clear();
        }
    }

    private void clearStateListeners() {
        synchronized (lock) {
            stateListeners.clear();
        }
    }

    public void release() {
        clearPlayerListeners();
        clearStateListeners();
        this.connection.setListener(null);
        this.playlist.release();
        this.slideshow.stop();
    }

    /**
     * Listeners that take playback time too (the player screen's time control) get the duration
     * (onVolume) and position (onSeek) as they come.
     */
    private void notifyTime(boolean duration, int value) {
        synchronized (lock) {
            for (PlaybackListener l : playerListeners) {
                // Only PlayerListener instances receive time updates; plain PlaybackListeners
                // match neither branch and are skipped.
                if (l instanceof PlayerListener && duration) {
                    ((PlayerListener) l).onVolume(value);
                } else if (l instanceof PlayerListener) {
                    ((PlayerListener) l).onSeek(value);
                }
            }
        }
    }

    @Override
    public void onVolume(int value) {
        // The duration is stored in the tracker before listeners are told, so a listener that
        // reads mediaState sees the new value.
        mediaState.setDuration(value);
        notifyTime(true, value);
    }

    @Override
    public void onResult(CommandResult<?> result) {
        // The cast assumes every result reaching a Player carries a PlayerCommandType; any other
        // type throws ClassCastException.
        PlayerCommandType type = (PlayerCommandType) result.getType();
        switch (type) {
            case IS_REACHABLE:
                // An unreachable device saves progress and stops the slideshow; an OK reachability
                // check changes nothing.
                if (result.getStatus() != StatusCode.OK) {
                    controller.saveProgress();
                    updateSlideshow(result.getStatus(), false);
                }
                break;
            case SEND_DATA:
                controller.saveProgress();
                break;
            case PAUSE:
            case STOP:
            case CLOSE:
                updateSlideshow(result.getStatus(), false);
                break;
            case SLIDE_SHOW:
                // The device has acknowledged the slideshow; sending it again would be acknowledged
                // again, without end.
                updateSlideshow(result.getStatus(), true);
                break;
            default: break;
        }
        // Listeners hear every result after the local handling above, whatever its type.
        notifyListeners(result);
    }

    public void addStateListener(CommandResultListener l) {
        synchronized (lock) {
            stateListeners.add(l);
        }
    }

    public void addPlayerListener(PlaybackListener l) {
        synchronized (lock) {
            playerListeners.add(l);
        }
    }

    @Override
    public void onMediaInfoChanged(MediaInfo mediaInfo) {
        mediaState.setMediaInfo(mediaInfo);
        slideshow.onStateChanged(mediaState);
        notifyMediaInfo(mediaInfo);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        mediaState.setPlaybackState(state);
        // When the near-end flag is consumed, progress and the resume point are cleared and the
        // next item starts, so a finished file is not resumed near its end. Otherwise a stop saves
        // progress along with the position and duration for resuming. In both cases the position
        // is reset only after it has been used.
        if (mediaState.consumeNearEndFlag()) {
            controller.resetProgress();
            ResumeStore.getInstance().clear();
            mediaState.resetPosition();
            playNext();
        } else if (mediaState.isStopped()) {
            controller.saveProgress();
            ResumeStore.getInstance().save(mediaState.getPosition(), mediaState.getDuration());
            mediaState.resetPosition();
        }
        // The slideshow sees the tracker only after the near-end and stop handling above.
        slideshow.onStateChanged(mediaState);
        notifyPlaybackState(state);
    }

    public void play() {
        connection.play();
    }

    @Override
    public void onSeek(int value) {
        mediaState.setPosition(value);
        notifyTime(false, value);
    }

    public void pause() {
        connection.pause();
    }

    public void stop() {
        connection.stop();
        connection.stopTracking();
    }

    public void playNext() {
        // Next and previous act only when the playing media belongs to this playlist, so the list
        // position refers to what is on screen.
        if (playlist.contains(mediaState.getMediaInfo())) {
            int current = playlist.getPosition();
            if (playlist.isValid(current + 1)) {
                loadItem(playlist, current + 1);
            } else {
                // Past the last item, the connection is closed rather than wrapping around; at
                // position 2 of three items, isValid(3) is false, so the connection closes.
                connection.close();
            }
        }
    }

    public void playPrevious() {
        if (playlist.contains(mediaState.getMediaInfo())) {
            int current = playlist.getPosition();
            // At the first item, previous does nothing.
            if (playlist.isValid(current - 1)) {
                loadItem(playlist, current - 1);
            }
        }
    }
}
