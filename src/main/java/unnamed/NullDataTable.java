/*
 * Implements DataOperations with no database behind it. Every write reports 0 and query returns
 * null, so a URI with no matching listing table yields an empty answer.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public class NullDataTable implements DataOperations
{
	@Override
	public int update(ContentValues contentValues, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int delete(String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int bulkInsert(ContentValues[] valuesArray)
	{
		return 0;
	}

	@Override
	public long insert(ContentValues contentValues)
	{
		return 0;
	}

	@Override
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}
}
