package unnamed;

import java.util.HashMap;
import java.util.Map;

import tv.elvelin.connector.media.MediaInfo;

/**
 * Keeps the position reached in each media item, by guid, as a tracker reports it.
 */
public class ProgressReporter {
    private static final Map<String, Integer> PROGRESS = new HashMap<String, Integer>();
    private final PlaybackTracker tracker;

    public ProgressReporter(PlaybackTracker tracker) {
        this.tracker = tracker;
    }

    public void saveProgress() {
        if (tracker.getMediaInfo() != null && tracker.getPosition() > 0) {
            synchronized (PROGRESS) {
                PROGRESS.put(tracker.getMediaInfo().getGuid(), tracker.getPosition());
            }
        }
    }

    /**
     * The position reached in that media, 0 if none is kept.
     */
    public static int getProgress(MediaInfo info) {
        synchronized (PROGRESS) {
            Integer position = info == null ? null : PROGRESS.get(info.getGuid());
            return position == null ? 0 : position;
        }
    }

    public void resetProgress() {
        if (tracker.getMediaInfo() != null) {
            synchronized (PROGRESS) {
                PROGRESS.remove(tracker.getMediaInfo().getGuid());
            }
        }
    }
}
