/*
 * Finds the listing table that serves a content URI. The URI's last segment is taken as a request
 * id, and the requests table gives that request's resource_name. That name, parsed as a
 * CloudProvider constant, selects the table. A missing request, a closed requests table, or a
 * provider with no table all give a NullDataTable.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

public class UriTableResolver
{
	private final TableRegistry accessors;

	public UriTableResolver(TableRegistry accessors)
	{
		this.accessors = accessors;
	}

	private DataOperations tableForSource(String source)
	{
		// valueOf throws IllegalArgumentException when resource_name is not an exact constant
		// name.
		BaseDataTable dataTable = accessors.getDataTable(CloudProvider.valueOf(source));
		return dataTable != null ? dataTable : new NullDataTable();
	}

	public DataOperations getTableForUri(Uri uri)
	{
		DataOperations dbTable;
		String requestId = uri.getLastPathSegment();
		String[] projection = new String[]{"resource_name"};

		String selection = requestId != null
				? new SqlWhereBuilder().whereEqualsEscaped("request_id", requestId).toString()
				: new SqlWhereBuilder().whereEquals("request_id", requestId).toString();

		// The try-with-resources block closes the cursor, and query returns null when the requests
		// table is closed.
		try (Cursor cursor = accessors.getRequestsTable().query(projection, selection, null, null))
		{
			if (cursor != null && cursor.moveToFirst())
			{
				dbTable = tableForSource(cursor.getString(0));
			}
			else
			{
				dbTable = new NullDataTable();
			}
		}
		return dbTable;
	}


}
