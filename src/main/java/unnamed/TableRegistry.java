/*
 * Holds one DAO per table for the open database. Fields stay null until initTables runs, so that
 * call must come before any getter or reset. DatabaseManager calls initTables on open and reset on
 * final close. After reset the same closed objects remain referenced until initTables replaces
 * them, and the BaseDataTable ones then return their closed-state results.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class TableRegistry
{

	private PlaylistsTable playlistsTable;
	private ContentTable contentTable;
	private HistoryDao historyTable;
	private CameraDao camerasTable;
	private RequestsTable requestsTable;

	private DropboxDataTable dropboxTable;
	private GoogleDriveDataTable googleDriveTable;
	private YandexDataTable yandexTable;
	private OneDriveDataTable oneDriveTable;
	private BoxDataTable boxTable;

	private ProducerTable contentProducerTable;
	private TempContentTable extraTable;

	/**
	 * Returns the listing table for each provider that has one. Any other enum value yields null,
	 * which UriTableResolver turns into a NullDataTable.
	 */
	public BaseDataTable getDataTable(CloudProvider cloudProvider)
	{
		BaseDataTable result;
		switch (cloudProvider)
		{
			case DROPBOX:
				result = dropboxTable;
				break;
			case GOOGLE_DRIVE:
				result = googleDriveTable;
				break;
			case YANDEX_DISK:
				result = yandexTable;
				break;
			case ONEDRIVE:
				result = oneDriveTable;
				break;
			case BOX:
				result = boxTable;
				break;
			default:
				result = null;
		}
		return result;
	}

	/**
	 * Closes every DAO in turn; a null field would throw here.
	 */
	public void reset()
	{
		playlistsTable.close();
		contentTable.close();
		historyTable.close();
		camerasTable.close();
		requestsTable.close();
		dropboxTable.close();
		googleDriveTable.close();
		yandexTable.close();
		oneDriveTable.close();
		boxTable.close();
		contentProducerTable.close();
		extraTable.close();
	}

	/**
	 * Creates fresh DAOs on the given database, replacing any earlier ones without closing them.
	 */
	public void initTables(SQLiteDatabase db) {
		playlistsTable = new PlaylistsTable(db);
		contentTable = new ContentTable(db);
		historyTable = new HistoryDao(db);
		camerasTable = new CameraDao(db);
		requestsTable = new RequestsTable(db);
		dropboxTable = new DropboxDataTable(db);
		googleDriveTable = new GoogleDriveDataTable(db);
		yandexTable = new YandexDataTable(db);
		oneDriveTable = new OneDriveDataTable(db);
		boxTable = new BoxDataTable(db);
		contentProducerTable = new ProducerTable(db);
		extraTable = new TempContentTable(db);
	}

	public HistoryDao getHistoryTable()
	{
		return historyTable;
	}

	public CameraDao getCamerasTable()
	{
		return camerasTable;
	}

	public ContentTable getContentTable()
	{
		return contentTable;
	}

	public PlaylistsTable getPlaylistsTable()
	{
		return playlistsTable;
	}

	public RequestsTable getRequestsTable()
	{
		return requestsTable;
	}

	public ProducerTable getContentProducerTable()
	{
		return contentProducerTable;
	}

	public TempContentTable getExtraTable()
	{
		return extraTable;
	}
}
