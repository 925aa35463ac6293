/*
 * Runs writes and queries on the cameras table. Each method takes the lock inherited from BaseDao
 * and checks isClosed() first, so no statement runs after close(). When closed, each method
 * returns a fixed fallback value instead of touching the database.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CameraDao extends BaseDao implements DataOperations {

    public CameraDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Returns the number of rows SQLiteDatabase.update changed, or 0 when the DAO is closed, so 0
     * can mean either no matching rows or closed.
     */
    @Override
    public int update(ContentValues values, String selection, String[] args) {
        synchronized (getLock()){
            int affected = 0;
            if (!isClosed()) {
                affected = getDatabase().update("cameras", values, selection, args);
            }
            return affected;
        }
    }

    /**
     * The count is 0 both when nothing matched and when the DAO is closed.
     */
    @Override
    public int delete(String selection, String[] args) {
        synchronized (getLock()){
            int affected = 0;
            if (!isClosed()) {
                affected = getDatabase().delete("cameras", selection, args);
            }
            return affected;
        }
    }

    @Override
    public int bulkInsert(ContentValues [] values) {
        return 0;
    }

    /**
     * Returns the new row id, or -1 when closed; -1 is also what SQLiteDatabase.insert returns on
     * failure, so callers see one value for both cases.
     */
    @Override
    public long insert(ContentValues values) {
        synchronized (getLock()){
            long affected = -1;
            if (!isClosed()) {
                affected = getDatabase().insert("cameras", null, values);
            }
            return affected;
        }
    }

    /**
     * Returns null when closed, so callers must check the cursor for null before reading it.
     */
    @Override
    public Cursor query(String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        synchronized (getLock()){
            Cursor cursor = null;
            if (!isClosed()) {
                cursor = getDatabase().query("cameras", projection, selection,
                                                            selectionArgs, null, null, orderBy);
            }
            return cursor;
        }
    }
}
