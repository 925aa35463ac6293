/*
 * Holds the one writable database for the process together with its TableRegistry. open and close
 * are reference-counted under one static lock. The first open creates the database and the table
 * objects, and each later open raises openCount. A close at count 0 closes the table objects and
 * then the database. Example: open, open sets 0 then 1; the first close drops the count to 0 and
 * the second shuts everything down.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import tv.elvelin.ElveLinApplication;

public final class DatabaseManager
{
	private final DatabaseHelper dbHelper;
	private static DatabaseManager instance;
	private final TableRegistry tableRegistry;

	private static final Object lock = new Object();
	private SQLiteDatabase database;
	private volatile int openCount;

	private DatabaseManager(Context context)
	{
		dbHelper = new DatabaseHelper(context);
		tableRegistry = new TableRegistry();
	}

	public static DatabaseManager getInstance()
	{
		// The instance is created lazily with the application context, under the class lock.
		synchronized (DatabaseManager.class)
		{
			if (instance == null)
			{
				instance = new DatabaseManager(ElveLinApplication.getInstance().getApplicationContext());
			}
		}

		return instance;
	}

	public void open()
	{
		synchronized (lock)
		{
			try {
				if (database == null || !database.isOpen()) {
					database = dbHelper.getWritableDatabase();
					tableRegistry.initTables(database);
					openCount = 0;
				} else {
					openCount++;
				}

			} catch (SQLiteException e) {
				// A partly opened database is closed and the error only logged, so the next open
				// tries again.
				if (database != null && database.isOpen()) {
					database.close();
				}

				AppLog.logError("StorageHelper", "Unable to open database!");
			}
		}
	}

	public void close()
	{
		synchronized (lock)
		{
			try
			{
				if (database != null && database.isOpen() && openCount == 0)
				{
					tableRegistry.reset();

					database.close();
				}
				else
				{
					openCount--;
				}
			}
			catch (SQLiteException e)
			{
				if (database.isOpen())
				{
					database.close();
				}
			}
		}
	}

	public TableRegistry getTableRegistry() {
		return tableRegistry;
	}
}
