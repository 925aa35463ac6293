/*
 * Contract for table access by selection strings and arguments, implemented by BaseDataTable and,
 * answering every call without a database, by NullDataTable.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public interface DataOperations {
	public int update(ContentValues contentValues, String selection, String[] selectionArgs);

	public int delete(String selection, String[] selectionArgs);

	public int bulkInsert(ContentValues[] valuesArray);

	public long insert(ContentValues contentValues);

	public Cursor  query(String[] columns, String selection, String[] selectionArgs, String sortOrder);

}
