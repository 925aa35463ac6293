/*
 * Binds the generic data-table operations to the box_data table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class BoxDataTable extends BaseDataTable {

	public BoxDataTable(SQLiteDatabase db) {
		super(db);
	}

	@Override
	protected String getTableName() {
		return "box_data";
	}
}
