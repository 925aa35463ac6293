/*
 * Keeps a temporary table, temp_content, which is created when the object is constructed if it
 * does not already exist. It fills the table with INSERT OR IGNORE statements that each carry a
 * batch of rows. insertAll splits the rows into batches of at most 300, and insertRange turns each
 * batch into one statement whose rows are SELECTs joined by UNION. Each row has escaped text
 * columns, the raw flags value, a time stamp one millisecond apart from its neighbors and its
 * index in the whole array as position. clearTemp empties the table under BaseDao's lock unless
 * the DAO is closed. As an SQLite TEMP table, it exists only on this database connection.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class TempContentTable extends BaseDao {

    public TempContentTable(SQLiteDatabase db) {
        super(db);
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE ").append("TEMP").append(" TABLE IF NOT EXISTS ").append("temp_content");
        builder.append(" (");
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("content_guid").append(" TEXT, ");
        builder.append("parent_id").append(" TEXT, ");
        builder.append("title").append(" TEXT, ");
        builder.append("preview_url").append(" TEXT, ");
        builder.append("type").append(" TEXT, ");
        // resources can never be NULL. A row that omits it gets an empty string.
        builder.append("resources").append(" TEXT NOT NULL DEFAULT ''").append(", ");
        builder.append("flags").append(" INTEGER, ");
        builder.append("time").append(" INTEGER DEFAULT 0, ");
        builder.append("position").append(" INTEGER");
        builder.append(")");

        db.execSQL(builder.toString());
    }


    private void appendComma(StringBuilder builder) {
        builder.append(",");
    }

    private void appendInt(StringBuilder builder, int value) {
        appendComma(builder);
        builder.append(value);
    }

    private void appendLong(StringBuilder builder, long value) {
        appendComma(builder);
        builder.append(value);
    }

    /**
     * Emits "SELECT" and the six text values plus flags. insertRange appends time and position
     * after these to complete the row. A null preview_url is stored as an empty string.
     */
    private void appendValues(StringBuilder builder, ContentValues values) {
        builder.append("SELECT ");

        String val = values.getAsString("content_guid");

        DatabaseUtils.appendEscapedSQLString(builder, val);
        appendComma(builder);

        val = values.getAsString("parent_id");

        DatabaseUtils.appendEscapedSQLString(builder, val);
        appendComma(builder);

        val = values.getAsString("title");

        DatabaseUtils.appendEscapedSQLString(builder, val);
        appendComma(builder);

        val = values.getAsString("preview_url");

        if (val == null) {
            val = "";
        }
        DatabaseUtils.appendEscapedSQLString(builder, val);
        appendComma(builder);

        val = values.getAsString("type");

        DatabaseUtils.appendEscapedSQLString(builder, val);
        appendComma(builder);

        val = values.getAsString("resources");

        DatabaseUtils.appendEscapedSQLString(builder, val);
        appendComma(builder);

        val = values.getAsString("flags");

        // flags is appended unquoted. For example, 3 gives 3, and a missing value appends the text
        // null, which SQL reads as NULL.
        builder.append(val);
    }

    private void insertRange(ContentValues[] allValues, int start, int end) {
        StringBuilder builder = newInsertPrefix();
        long timeValue = System.currentTimeMillis();
        // Assumes start < end, which insertAll guarantees.
        ContentValues firstValues = allValues[start];

        appendValues(builder, firstValues);
        appendLong(builder, timeValue);
        // Position is the index in the whole array, not in the batch, so the ordering continues
        // across batches.
        appendInt(builder, start);
        // Rows in one batch get consecutive millisecond times. The next batch starts again from
        // the current clock.
        timeValue += 1;

        for (int i = start + 1; i < end; i++) {
            // UNION drops duplicate rows, but every row here has a distinct time and position, so
            // no row is lost.
            builder.append(" UNION ");

            ContentValues values = allValues[i];

            appendValues(builder, values);
            appendLong(builder, timeValue);
            appendInt(builder, i);
            timeValue += 1;
        }
        builder.append(";");
        execute(builder.toString());
    }

    private StringBuilder newInsertPrefix() {
        StringBuilder builder = new StringBuilder();

        builder.append("INSERT ").append("OR IGNORE").append(" INTO ").append("temp_content");
        builder.append(" ").append("(");
        builder.append("content_guid").append(",");
        builder.append("parent_id").append(",");
        builder.append("title").append(",");
        builder.append("preview_url").append(",");
        builder.append("type").append(",");
        builder.append("resources").append(",");
        builder.append("flags").append(",");
        builder.append("time").append(",");
        builder.append("position");
        builder.append(")");
        builder.append(" ");

        return builder;
    }

    public void insertAll(final ContentValues[] allValues) {
        // Null or empty input inserts nothing.
        if (allValues == null || allValues.length == 0) {
            return;
        }

        final int length = allValues.length;

        // rows are inserted in batches of 300
        if (length > 300) {
            // For example, 650 rows give 2 full batches, 0–300 and 300–600, and a remainder of 50
            // goes in 600–650. Each batch stays under SQLite's default limit of 500 terms in a
            // compound SELECT.
            int count = length / 300;
            int i;

            for (i = 0; i < count; i ++) {
                int start = i * 300;
                int end = start + 300;

                insertRange(allValues, start, end);
            }

            int rest = length % 300;

            if (rest > 0) {
                int start = i * 300;
                int end = start + rest;

                insertRange(allValues, start, end);
            }
        } else {
            // 300 rows or fewer go in a single statement.
            insertRange(allValues, 0, length);
        }
    }

    public void clearTemp() {
        synchronized (getLock()) {
            if (!isClosed()) {
                // A null where clause deletes every row.
                getDatabase().delete("temp_content", null, null);
            }
        }
    }
}
