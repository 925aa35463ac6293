/*
 * Keeps per-content watch history keyed by content_guid: the last watch time and the last playback
 * position. Every database access runs under the BaseDao lock, or through execute(), which takes
 * that same lock, and is skipped once the DAO is closed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import tv.elvelin.connector.media.MediaInfo;

public final class HistoryDao extends BaseDao {

    HistoryDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Builds "content_guid LIKE '<escaped guid>'". Escaping makes the guid safe to embed as a SQL
     * literal, but LIKE still treats % and _ inside it as wildcards.
     */
    private String buildGuidSelection(String contentGuid) {
        final StringBuilder selection = new StringBuilder();
        selection.append("content_guid").append(" LIKE ");
        DatabaseUtils.appendEscapedSQLString(selection, contentGuid);
        return selection.toString();
    }

    // Stores the watch time while keeping any previously saved position
    public void recordWatch(MediaInfo media) {
        final StringBuilder insertSql = new StringBuilder();

        insertSql.append("INSERT OR REPLACE INTO ").append("history")
                .append(" (").append("content_guid").append(',').append("last_watch")
                .append(',').append("last_position").append(')');
        insertSql.append(" SELECT ");
        DatabaseUtils.appendEscapedSQLString(insertSql, media.getGuid());
        insertSql.append(',').append(System.currentTimeMillis()).append(',');
        insertSql.append("(SELECT ").append("last_position").append(" FROM ")
                .append("history").append(" WHERE ")
                .append(buildGuidSelection(media.getGuid())).append(')');
        insertSql.append(';');

        execute(insertSql.toString());
    }

    /**
     * Only updates an existing row, so nothing is stored for a guid that recordWatch has not added
     * yet.
     */
    public void savePosition(MediaInfo media, int position) {
        final ContentValues values = new ContentValues();
        values.put("last_position", position);

        synchronized (getLock()) {
            if (!isClosed()) {
                getDatabase().update("history", values, buildGuidSelection(media.getGuid()), null);
            }
        }
    }

    /**
     * Returns 0 when the DAO is closed or no row matches.
     */
    public int getPosition(MediaInfo media) {
        synchronized (getLock()) {
            int position = 0;
            if (!isClosed()) {
                final Cursor c = getDatabase().query("history",
                        new String[]{
                                "content_guid",
                                "last_position",
                        }, buildGuidSelection(media.getGuid()), null, null, null, null);

                if (c.moveToFirst()) {
                    // Index 1 is last_position, because of the order of the projection above.
                    position = c.getInt(1);
                }

                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            return position;
        }
    }

}
