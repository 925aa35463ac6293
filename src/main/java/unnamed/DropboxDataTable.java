/*
 * Binds the generic data-table operations to the dropbox_data table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class DropboxDataTable extends BaseDataTable {


	public DropboxDataTable(SQLiteDatabase db) {
		super(db);
	}

	@Override
	protected String getTableName() {
		return "dropbox_data";
	}
}
