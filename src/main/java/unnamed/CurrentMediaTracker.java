/*
 * Process-wide singleton holding the media file and playback position from the last successful
 * player response that carried metadata, plus a static helper that reads a media item's rank from
 * the database. Player results are fed into onResponse, after which callers ask whether given
 * media matches the current file.
 */
package unnamed;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

public class CurrentMediaTracker {
    private static final CurrentMediaTracker instance = new CurrentMediaTracker();

    /**
     * Starts as an empty MediaFile, so the getters return an object before any response arrives.
     */
    private MediaFile currentFile;
    private int position;

    private CurrentMediaTracker() {
        currentFile = new MediaFile();
        position = 0;
    }

    /**
     * Opens the shared database, reads the rank table entry for info and closes it again; null
     * info yields 0 without touching the database.
     */
    public static int computeRank(MediaInfo info) {
        int rank = 0;

        if (info != null) {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            databaseManager.open();

            TableRegistry registry = databaseManager.getTableRegistry();
            RankTable rankTable = registry.getRankTable();

            rank = rankTable.getRank(info);

            databaseManager.close();
        }

        return rank;
    }

    public static CurrentMediaTracker getInstance() {
        return instance;
    }

    public void onResponse(PlayerResult result) {
        if (result.getStatus() == StatusCode.OK) {
            Object metadata = result.getValue(PlayerParameter.METADATA);

            // A response without metadata leaves both the file and the position unchanged.
            if (metadata != null) {
                currentFile = (MediaFile) metadata;
                // The unboxing cast requires POSITION to hold an Integer whenever metadata is
                // present.
                position = (int) result.getValue(PlayerParameter.POSITION);
            }
        }
    }

    public MediaFile getCurrentFile() {
        return currentFile;
    }

    /**
     * True only past position 2: position 3 with a matching file gives true, while positions 0 to
     * 2 never do.
     */
    public boolean isStableMatch(MediaInfo info) {
        return (position > 2 && matches(info));
    }

    public int getPosition() {
        return position;
    }

    public boolean matches(MediaInfo info) {
        return currentFile.getInfo().equals(info);
    }
}
