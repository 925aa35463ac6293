/*
 * Creates the SQLite schema: playlists, producers and their content, watch history, cameras, a
 * request log, and per-source listing tables whose rows belong to a request. onCreate builds
 * everything for a fresh database at version 7, and onUpgrade hands older databases to
 * DatabaseSchema. onOpen enables foreign keys on each open, which the ON DELETE CASCADE clauses
 * need. Triggers set content positions on insert, delete failed requests and trim the request log.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

class DatabaseHelper extends SQLiteOpenHelper
{
	DatabaseHelper(Context context)
	{
		// Raising this version number makes existing databases run onUpgrade, so onCreate and
		// DatabaseSchema.upgrade must produce the same schema for it.
		super(context, "elvelin.dataBase", null, 7);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		{
			// date holds creation millis, which ContentTable orders by to find the latest
			// playlist.
			db.execSQL("CREATE TABLE playlists (" +
					"playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"playlist_name TEXT, " +
					"date INTEGER DEFAULT 0" + ")");
		}

		{
			db.execSQL("CREATE TABLE content_producer (" +
					"producer_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"producer_name TEXT" + ")");
		}

		{
			StringBuilder sqlBuilder = new StringBuilder();

			// A content row is keyed by playlist and guid together, so the same media can sit in
			// several playlists but only once in each. Deleting its playlist or producer removes
			// the row through the cascades.
			sqlBuilder.append("CREATE TABLE ").append("content").append(" (")
					.append("playlist_id").append(" INTEGER").append(", ")
					.append("producer_id").append(" INTEGER").append(", ")
					.append("content_guid").append(" TEXT").append(", ")
					.append("parent_id").append(" TEXT").append(", ")
					.append("title").append(" TEXT").append(", ")
					.append("preview_url").append(" TEXT").append(", ")
					.append("type").append(" TEXT").append(", ")
					.append("resources").append(" TEXT NOT NULL DEFAULT ''").append(", ")
					.append("flags").append(" INTEGER").append(", ")
					.append("playing").append(" INTEGER DEFAULT 0").append(", ")
					.append("time").append(" INTEGER DEFAULT 0").append(", ")
					.append("position").append(" INTEGER DEFAULT 0").append(", ");

			sqlBuilder.append("PRIMARY KEY ").append("(")
					.append("playlist_id").append(", ")
					.append("content_guid").append(")");

			sqlBuilder.append(", ");
			sqlBuilder.append("FOREIGN KEY ").append("(")
					.append("playlist_id").append(")")
					.append(" REFERENCES playlists (playlist_id)")
					.append(" ON DELETE CASCADE");

			sqlBuilder.append(", ");
			sqlBuilder.append("FOREIGN KEY ").append("(")
					.append("producer_id").append(")")
					.append(" REFERENCES content_producer (producer_id)")
					.append(" ON DELETE CASCADE")
					.append(")");


			db.execSQL(sqlBuilder.toString());

			sqlBuilder.setLength(0);
			// This index on guid alone serves lookups that are not scoped to a playlist.
			db.execSQL(sqlBuilder.append("CREATE INDEX ")
							.append("contentIndex")
							.append(" ON ")
							.append("content")
							.append("(")
							.append("content_guid")
							.append(")")
							.toString()
			);

			sqlBuilder.setLength(0);
			// After each insert, sets the new row's position to one above the highest position in
			// the whole content table, matching the new row by LIKE on its guid and by its
			// playlist_id. Example: with a highest position of 4, the new row gets 5.
			db.execSQL(sqlBuilder.append("CREATE TRIGGER insert_position AFTER INSERT ON content FOR EACH ROW")
							.append(" BEGIN UPDATE ").append("content")
							.append(" SET position=(SELECT (max(position) + 1) FROM ").append("content").append(")")
							.append(" WHERE ").append("content").append(".content_guid LIKE ")
							.append("NEW.").append("content_guid")
							.append(" AND ").append("content").append(".playlist_id=").append("NEW.").append("playlist_id").append(";")
							.append(" END;").toString()
			);

		}

		{
			final String HISTORY_TABLE = "history";

			// Keeps one row per guid with the last watch time and the last playback position.
			String CREATE_TABLE = "CREATE TABLE " + HISTORY_TABLE + " (" +
					"content_guid TEXT PRIMARY KEY, " +
					"last_watch INTEGER DEFAULT 0, " +
					"last_position INTEGER DEFAULT 0" + ")";
			db.execSQL(CREATE_TABLE);
		}

		{
			// Stores one row per camera_id with video and audio URLs, format, icon, login details
			// and an is_user_camera flag.
			db.execSQL("CREATE TABLE cameras (" +
					"camera_id TEXT PRIMARY KEY, " +
					"camera_name TEXT, " +
					"video_url TEXT, " +
					"video_format TEXT, " +
					"camera_icon TEXT, " +
					"camera_user_login TEXT, " +
					"camera_user_password TEXT, " +
					"is_user_camera INTEGER DEFAULT 0, " +
					"audio_url TEXT" + ")");
		}

		{
			createTables(db);
		}
	}

	/**
	 * Creates the request log, its triggers, and the listing tables that reference it.
	 */
	private void createTables(SQLiteDatabase db)
	{
		// UNIQUE(resource_name, request_path) makes a second insert for the same resource and path
		// fail, and the unique index below covers the same pair.
		db.execSQL("CREATE TABLE requests (" +
				"request_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"resource_name TEXT, " +
				"request_path TEXT, " +
				"request_page INTEGER NOT NULL DEFAULT -1, " +
				"execution_state TEXT, " +
				"date INTEGER, " +
				"UNIQUE(resource_name, request_path)" +
				")");

		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS requestIndex"
				+ " ON requests(resource_name, "
				+ "request_path)");

		// Deletes a request as soon as its execution_state is updated to the fail status, and its
		// listing rows cascade with it.
		db.execSQL(RequestsTable.STATUS_TRIGGER_SQL);

		// drops requests older than 15 minutes and keeps at most the 100 newest
		db.execSQL("CREATE TRIGGER requestCountTrigger BEFORE INSERT ON requests"
				+ " FOR EACH ROW BEGIN " +
				"DELETE FROM requests WHERE "
				+ "(date < (new.date - " +
				900000 + ")" +
				" OR request_id NOT IN (SELECT "
				+ "request_id FROM "
				+ "requests order by date"
				+ " desc limit " + 100 + ")); " +
				"END");

		// Each listing table ties its rows to the request that fetched them. Removing the request,
		// directly or by a trigger, removes those rows, and the request_id index below speeds that
		// lookup.
		db.execSQL("CREATE TABLE dropbox_data (" +
				BaseColumns._ID + " INTEGER PRIMARY KEY, " +
				"file_id TEXT, " +
				"file_name TEXT, " +
				"path TEXT, " +
				"is_dir INTEGER, " +
				"type TEXT, " +
				"mime TEXT, " +
				"url TEXT, " +
				"preview TEXT, " +
				"request_id INTEGER, " +
				"FOREIGN KEY(request_id) " +
				"REFERENCES requests(request_id) " +
				"ON DELETE CASCADE" + ")");

		db.execSQL("CREATE INDEX IF NOT EXISTS dropboxIndex"
				+ " ON dropbox_data(request_id"
				+ ")");

		db.execSQL("CREATE TABLE google_drive_data (" +
				BaseColumns._ID + " INTEGER PRIMARY KEY, " +
				"file_name TEXT, " +
				"file_id TEXT, " +
				"is_dir INTEGER, " +
				"type TEXT, " +
				"mime TEXT, " +
				"url TEXT, " +
				"request_id INTEGER, " +
				"preview TEXT, " +
				"contentLength TEXT, " +
				"duration TEXT NOT NULL DEFAULT ''" + ", " +
				"FOREIGN KEY(request_id) " +
				"REFERENCES requests(request_id) " +
				"ON DELETE CASCADE" + " " +
				")");

		db.execSQL("CREATE TABLE yandex_data (" +
				BaseColumns._ID + " INTEGER PRIMARY KEY, " +
				"file_id TEXT, " +
				"file_name TEXT, " +
				"path TEXT, " +
				"is_dir INTEGER, " +
				"type TEXT, " +
				"mime TEXT, " +
				"url TEXT, " +
				"preview TEXT, " +
				"request_id INTEGER, " +
				"FOREIGN KEY(request_id) " +
				"REFERENCES requests(request_id) " +
				"ON DELETE CASCADE" + " " +
				")");

		// Unlike the others, this table also keeps a count and a non-null file_duration.
		db.execSQL("CREATE TABLE onedrive_data (" +
				BaseColumns._ID + " INTEGER PRIMARY KEY, " +
				"file_id TEXT, " +
				"file_name TEXT, " +
				"is_dir INTEGER, " +
				"count INTEGER, " +
				"file_duration TEXT NOT NULL DEFAULT ''" + ", " +
				"type TEXT, " +
				"mime TEXT, " +
				"url TEXT, " +
				"preview TEXT, " +
				"request_id INTEGER, " +
				"FOREIGN KEY(request_id) " +
				"REFERENCES requests(request_id) " +
				"ON DELETE CASCADE" + " " +
				")");

		db.execSQL("CREATE TABLE box_data (" +
				BaseColumns._ID + " INTEGER PRIMARY KEY, " +
				"file_id TEXT, " +
				"file_name TEXT, " +
				"is_dir INTEGER, " +
				"type TEXT, " +
				"mime TEXT, " +
				"preview TEXT, " +
				"url TEXT, " +
				"request_id INTEGER, " +
				"FOREIGN KEY(request_id) " +
				"REFERENCES requests(request_id) " +
				"ON DELETE CASCADE" + " " +
				")");
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
		db.execSQL("PRAGMA foreign_keys=ON;");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The context is passed on so the migration can use it.
		DatabaseSchema.upgrade(db, oldVersion, newVersion, context);
	}

	private final Context context;
}
