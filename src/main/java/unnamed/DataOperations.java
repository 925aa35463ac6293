package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public interface DataOperations {
	public int update2(ContentValues contentValues, String selection, String[] selectionArgs);

	public int delete2(String selection, String[] selectionArgs);

	public int bulkInsert(ContentValues[] valuesArray);

	public long insert2(ContentValues contentValues);

	public Cursor  query2(String[] columns, String selection, String[] selectionArgs, String sortOrder);

}
