/*
 * Binds the generic data-table operations to the google_drive_data table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class GoogleDriveDataTable extends BaseDataTable {

	public GoogleDriveDataTable(SQLiteDatabase db) {
		super(db);
	}

	@Override
	protected String getTableName() {
		return "google_drive_data";
	}
}
