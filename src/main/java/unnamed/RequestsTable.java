/*
 * Request log table built on BaseDataTable. insert stamps the date column with the current millis,
 * which requestCountTrigger relies on to purge old rows. It uses insertOrThrow, so a constraint
 * failure such as a repeated resource and path is logged and -1 is returned. DatabaseHelper runs
 * STATUS_TRIGGER_SQL when creating the table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class RequestsTable extends BaseDataTable {


	/**
	 * Deletes a row once execution_state is updated to the string form of RequestStatus.FAIL.
	 */
	public static final String STATUS_TRIGGER_SQL = "CREATE TRIGGER requestStatusTrigger"
			+ " AFTER UPDATE OF execution_state"
			+ " ON requests"
			+ " FOR EACH ROW"
			+ " WHEN new.execution_state = '"
			+ RequestStatus.FAIL + "'"
			+ " BEGIN "
			+ "DELETE FROM requests"
			+ " WHERE request_id = new.request_id;"
			+ " END";

	public RequestsTable(SQLiteDatabase db) {
		super(db);
	}

	private long insertRequest(ContentValues contentValues) {
		long requestId = -1;
		try {
			requestId = getDatabase().insertOrThrow("requests", null, contentValues);
		}
		catch (SQLException e) {
			Log.e("RequestsTable", "Insert into requests failed", e);
		}

		return requestId;
	}

	@Override
	public long insert(ContentValues contentValues) {
		synchronized (getLock()) {
			long result = -1;
			if (!isClosed()) {
				contentValues.put("date", System.currentTimeMillis());
				result = insertRequest(contentValues);
			}

			return result;
		}
	}

	@Override
	protected String getTableName() {
		return "requests";
	}
}
