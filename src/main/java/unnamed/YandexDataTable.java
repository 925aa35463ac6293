/*
 * Binds the generic data-table operations to the yandex_data table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class YandexDataTable extends BaseDataTable {

	public YandexDataTable(SQLiteDatabase db) {
		super(db);
	}

	@Override
	protected String getTableName() {
		return "yandex_data";
	}
}
