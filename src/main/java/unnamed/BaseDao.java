/*
 * Wraps one SQLiteDatabase behind a private lock and a closed flag. Each write or raw query takes
 * the lock and is skipped after close(). Subclasses use getLock(), isClosed() and getDatabase() to
 * follow the same pattern.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {

    private final Object lock;
    private final SQLiteDatabase database;
    /**
     * Volatile, so isClosed() can read it without the lock; writes still happen inside the lock.
     */
    private volatile boolean closed = false;

    protected BaseDao(SQLiteDatabase database) {
        this.database = database;
        lock = new Object();
    }

    public void close() {
        synchronized (lock) {
            closed = true;
        }
    }

    public void execute(String statement) {
        synchronized (lock) {
            if (!closed) {
                database.execSQL(statement);
            }
        }
    }

    /**
     * Returns null rather than a cursor once closed, so callers must check for null.
     */
    public Cursor rawQuery(String statement) {
        synchronized (lock) {
            Cursor cursor = null;
            if (!closed) {
                cursor = database.rawQuery(statement, null);
            }
            return cursor;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    protected Object getLock() {
        return lock;
    }

    protected SQLiteDatabase getDatabase() {
        return database;
    }
}
