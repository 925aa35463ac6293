/*
 * Binds the generic data-table operations to the onedrive_data table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class OneDriveDataTable extends BaseDataTable {


	public OneDriveDataTable(SQLiteDatabase db) {
		super(db);
	}

	@Override
	protected String getTableName() {
		return "onedrive_data";
	}

}
