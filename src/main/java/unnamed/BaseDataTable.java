/*
 * Gives each request-backed listing table generic update, delete, insert, bulk insert and query
 * operations. Each one runs under the lock from BaseDao against the table named by the subclass's
 * getTableName. Once the DAO is closed, each call leaves the database alone and returns 0, -1 or a
 * null cursor instead.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDataTable extends BaseDao implements DataOperations {

	protected BaseDataTable(SQLiteDatabase db) {
		super(db);
	}

	@Override
	public int update(ContentValues contentValues, String selection, String[] selectionArgs) {
		synchronized (getLock()) {
			return !isClosed() ? getDatabase().update(getTableName(), contentValues, selection, selectionArgs) : 0;
		}
	}

	@Override
	public int delete(String selection, String[] selectionArgs) {
		synchronized (getLock())
		{
			return !isClosed() ? getDatabase().delete(getTableName(), selection, selectionArgs) : 0;
		}
	}


	@Override
	public int bulkInsert(ContentValues[] valuesArray) {
		synchronized (getLock()) {
		if (isClosed()) return 0;
		int bulkResultCount = 0;
		try
		{
			// All inserts share one transaction, so they are committed together only when the loop
			// finishes. An exception rolls every one of them back in endTransaction.
			getDatabase().beginTransaction();
			for (ContentValues contentValues : valuesArray)
			{
				getDatabase().insert(getTableName(), null, contentValues);
				// Counts each values entry passed to insert; the row id that insert returns is not
				// read.
				bulkResultCount++;
			}
			getDatabase().setTransactionSuccessful();
		}
		finally
		{
			getDatabase().endTransaction();
		}
		return bulkResultCount;
		}
	}

	@Override
	public long insert(ContentValues contentValues) {

		synchronized (getLock())
		{
			return !isClosed() ? getDatabase().insert(getTableName(), null, contentValues) : -1;
		}
	}

	@Override
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (getLock())
		{
			return !isClosed() ? getDatabase().query(
					getTableName(),
					columns,
					selection,
					selectionArgs,
					null,
					null,
					sortOrder
			) : null;
		}
	}

	/**
	 * Supplies the table name used by every operation above.
	 */
	protected abstract String getTableName();
}
