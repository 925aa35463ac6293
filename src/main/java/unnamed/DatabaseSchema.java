/*
 * Builds and migrates the app's SQLite schema. upgrade() compares the old version with the
 * VERSIONS thresholds and runs each createTablesVn step in order, from the oldest that applies.
 * Several steps drop and recreate tables, so their stored rows are lost. The requests table is the
 * parent of the per-service data tables through request_id foreign keys declared ON DELETE
 * CASCADE.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseSchema {

    /**
     * Version thresholds read by upgrade(): entry i gates step V(i+1). For example, oldVersion 3
     * fails the checks against 2 and 3, so V1 and V2 are skipped and V3 and V4 run.
     */
    private static final int VERSIONS[] = new int[] {2, 3, 4, 5, 6};

    /**
     * Creates the first schema: the requests table, its index and two triggers, plus the
     * dropbox_data and google_drive_data tables. The tables are created without IF NOT EXISTS, so
     * this step fails if they already exist.
     */
    private static void createTablesV1(SQLiteDatabase db) {
        // UNIQUE(resource_name, request_path) allows only one row per resource and path pair.
        String sql = "CREATE TABLE requests (request_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " resource_name TEXT, request_path TEXT, request_page INTEGER NOT NULL DEFAULT -1," +
                " execution_state TEXT, date INTEGER, UNIQUE(resource_name, request_path))";
        db.execSQL(sql);

        sql = "CREATE UNIQUE INDEX IF NOT EXISTS requestIndex ON requests(resource_name, " +
                "request_path)";
        db.execSQL(sql);

        // The trigger text is kept in RequestsTable and reused by V2 and V5.
        sql = RequestsTable.STATUS_TRIGGER_SQL;
        db.execSQL(sql);

        // Before each insert, removes rows dated more than 900000 below the new row's date, and
        // rows outside the 100 newest by date. After the insert the table holds at most 101 rows.
        // For example, with a new date of 1000000, a row dated 50000 is deleted. When foreign keys
        // are enforced, the cascade also removes the data rows of the deleted requests.
        sql = "CREATE TRIGGER requestCountTrigger BEFORE INSERT ON requests FOR EACH ROW BEGIN " +
                "DELETE FROM requests WHERE (date < (new.date - 900000) OR request_id NOT" +
                " IN (SELECT request_id FROM requests order by date desc"
                + " limit 100)); END";
        db.execSQL(sql);

        // Each data row points at the requests row that produced it through request_id.
        sql = "CREATE TABLE dropbox_data (_id INTEGER PRIMARY KEY, file_id TEXT, file_name TEXT," +
                " path TEXT, is_dir INTEGER, type TEXT, mime TEXT, url TEXT, preview TEXT," +
                " request_id INTEGER, FOREIGN KEY(request_id) REFERENCES requests(request_id)" +
                " ON DELETE CASCADE)";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS dropboxIndex ON dropbox_data(" +
                "request_id)";
        db.execSQL(sql);

        sql = "CREATE TABLE google_drive_data (_id INTEGER PRIMARY KEY, file_name TEXT," +
                " file_id TEXT, is_dir INTEGER, type TEXT, mime TEXT, url TEXT," +
                " request_id INTEGER, preview TEXT, contentLength TEXT, " +
                "duration TEXT NOT NULL DEFAULT '', FOREIGN KEY(request_id) REFERENCES " +
                "requests(request_id) ON DELETE CASCADE )";
        db.execSQL(sql);
    }

    // Applies every schema step newer than oldVersion; the last step runs on any upgrade
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        if (oldVersion < VERSIONS[0]) {
            createTablesV1(db);
        }
        if (oldVersion < VERSIONS[1]) {
            createTablesV2(db);
        }
        if (oldVersion < VERSIONS[2]) {
            createTablesV3(db);
        }
        if (oldVersion < VERSIONS[3]) {
            createTablesV4(db);
        }
        if (oldVersion < newVersion) {
            createTablesV5(db);
        }

    }

    /**
     * Drops and rebuilds requests and google_drive_data, which V1 created, so the CREATE
     * statements below do not collide with them. It then adds the yandex, onedrive and box data
     * tables. dropbox_data is left untouched.
     */
    private static void createTablesV2(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS requests";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS google_drive_data";
        db.execSQL(sql);

        sql = "CREATE TABLE requests (request_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " resource_name TEXT, request_path TEXT, request_page INTEGER NOT NULL DEFAULT -1," +
                " execution_state TEXT, date INTEGER, UNIQUE(resource_name, request_path))";
        db.execSQL(sql);

        sql = "CREATE UNIQUE INDEX IF NOT EXISTS requestIndex ON requests(resource_name, " +
                "request_path)";
        db.execSQL(sql);

        sql = RequestsTable.STATUS_TRIGGER_SQL;
        db.execSQL(sql);

        sql = "CREATE TRIGGER requestCountTrigger BEFORE INSERT ON requests FOR EACH ROW BEGIN " +
                "DELETE FROM requests WHERE (date < (new.date - 900000) OR request_id NOT" +
                " IN (SELECT request_id FROM requests order by date desc"
                + " limit 100)); END";
        db.execSQL(sql);

        sql = "CREATE TABLE google_drive_data (_id INTEGER PRIMARY KEY, file_name TEXT," +
                " file_id TEXT, is_dir INTEGER, type TEXT, mime TEXT, url TEXT," +
                " request_id INTEGER, preview TEXT, contentLength TEXT, " +
                "duration TEXT NOT NULL DEFAULT '', FOREIGN KEY(request_id) REFERENCES " +
                "requests(request_id) ON DELETE CASCADE )";
        db.execSQL(sql);

        // yandex_data has the same column layout as dropbox_data.
        sql = "CREATE TABLE yandex_data (_id INTEGER PRIMARY KEY, file_id TEXT, file_name TEXT," +
                " path TEXT, is_dir INTEGER, type TEXT, mime TEXT, url TEXT, preview TEXT," +
                " request_id INTEGER, FOREIGN KEY(request_id) REFERENCES requests(request_id)" +
                " ON DELETE CASCADE )";
        db.execSQL(sql);

        sql = "CREATE TABLE onedrive_data (_id INTEGER PRIMARY KEY, file_id TEXT, file_name TEXT," +
                " is_dir INTEGER, count INTEGER, file_duration TEXT NOT NULL DEFAULT ''," +
                " type TEXT, mime TEXT, url TEXT, preview TEXT, request_id INTEGER," +
                " FOREIGN KEY(request_id) REFERENCES requests(request_id) ON DELETE CASCADE )";
        db.execSQL(sql);

        sql = "CREATE TABLE box_data (_id INTEGER PRIMARY KEY, file_id TEXT, file_name TEXT, is_dir" +
                " INTEGER, type TEXT, mime TEXT, preview TEXT, url TEXT, request_id INTEGER," +
                " FOREIGN KEY(request_id) REFERENCES requests(request_id) ON DELETE CASCADE )";
        db.execSQL(sql);
    }

    /**
     * Adds the cameras table, keyed by a text camera_id, then rebuilds google_drive_data and
     * requests. Dropping requests also removes its index and triggers in SQLite. They stay absent
     * until createTablesV5 recreates them, and that only happens when oldVersion is below
     * newVersion.
     */
    private static void createTablesV3(SQLiteDatabase db) {
        String sql = "CREATE TABLE cameras (camera_id" +
                " TEXT PRIMARY KEY, camera_name TEXT, " +
                "video_url TEXT, " +
                "video_format TEXT, " +
                "camera_icon TEXT, " +
                "camera_user_login TEXT, " +
                "camera_user_password TEXT, " +
                "is_user_camera INTEGER DEFAULT 0)";
        // is_user_camera defaults to 0 when an insert omits it.
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS google_drive_data";
        db.execSQL(sql);

        sql = "CREATE TABLE google_drive_data (_id INTEGER PRIMARY KEY, file_name TEXT," +
                " file_id TEXT, is_dir INTEGER, type TEXT, mime TEXT, url TEXT," +
                " request_id INTEGER, preview TEXT, contentLength TEXT, " +
                "duration TEXT NOT NULL DEFAULT '', FOREIGN KEY(request_id) REFERENCES " +
                "requests(request_id) ON DELETE CASCADE )";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS requests";
        db.execSQL(sql);

        sql = "CREATE TABLE requests (request_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " resource_name TEXT, request_path TEXT, request_page INTEGER NOT NULL DEFAULT -1," +
                " execution_state TEXT, date INTEGER, UNIQUE(resource_name, request_path))";
        db.execSQL(sql);

    }

    /**
     * Rebuilds the content and playlists tables, adds content_producer, and adds an audio_url
     * column to cameras. The ALTER requires cameras to exist already, so this step must run after
     * V3.
     */
    private static void createTablesV4(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS content";
        db.execSQL(sql);

        // The composite key lets one content_guid appear once per playlist. The foreign keys name
        // playlists and content_producer, which SQLite allows to be created later in this step.
        sql = "CREATE TABLE content (playlist_id INTEGER, "
                + "producer_id INTEGER, content_guid TEXT, "
                + "parent_id TEXT, title TEXT, "
                + "preview_url TEXT, type TEXT, "
                + "resources TEXT NOT NULL DEFAULT '', flags INTEGER, "
                + "playing INTEGER DEFAULT 0, time INTEGER DEFAULT 0, "
                + "position INTEGER DEFAULT 0, PRIMARY KEY (playlist_id, "
                + "content_guid), FOREIGN KEY (playlist_id) REFERENCES "
                + "playlists (playlist_id"
                + ") ON DELETE CASCADE, FOREIGN KEY (producer_id) REFERENCES "
                + "content_producer (producer_id"
                + ") ON DELETE CASCADE)";
        db.execSQL(sql);

        sql = "CREATE INDEX contentIndex ON content(content_guid"
                + ")";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS playlists";
        db.execSQL(sql);

        sql = "CREATE TABLE playlists (playlist_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT, date" +
                " INTEGER DEFAULT 0" + ")";
        db.execSQL(sql);

        // After each insert into content, gives the new row a position one above the table-wide
        // maximum. For example, if the highest position is 4, the new row gets 5. The row is
        // matched by content_guid LIKE the new guid within the same playlist.
        sql = "CREATE TRIGGER insert_position AFTER INSERT ON content FOR " +
                "EACH ROW BEGIN UPDATE content SET position=(SELECT (max" +
                "(position)" + " + 1) FROM content) WHERE content." +
                "content_guid LIKE " + "NEW.content_guid AND content."
                + "playlist_id=" + "NEW.playlist_id; END;";
        db.execSQL(sql);

        sql = "CREATE TABLE content_producer (producer_id" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, producer_name TEXT)";
        db.execSQL(sql);

        sql = "ALTER TABLE cameras ADD COLUMN "
                + "audio_url TEXT";
        db.execSQL(sql);
    }

    /**
     * Drops requests and all five service data tables, then recreates them with the requests index
     * and both triggers. Any cached request and file rows are cleared on each upgrade that reaches
     * this step.
     */
    private static void createTablesV5(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS requests";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS dropbox_data";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS google_drive_data";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS yandex_data";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS onedrive_data";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS box_data";
        db.execSQL(sql);

        sql = "CREATE TABLE requests (request_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " resource_name TEXT, request_path TEXT, request_page INTEGER NOT NULL DEFAULT -1," +
                " execution_state TEXT, date INTEGER, UNIQUE(resource_name, request_path))";
        db.execSQL(sql);

        sql = "CREATE UNIQUE INDEX IF NOT EXISTS requestIndex ON requests(resource_name, " +
                "request_path)";
        db.execSQL(sql);

        sql = RequestsTable.STATUS_TRIGGER_SQL;
        db.execSQL(sql);

        sql = "CREATE TRIGGER requestCountTrigger BEFORE INSERT ON requests FOR EACH ROW BEGIN " +
                "DELETE FROM requests WHERE (date < (new.date - 900000) OR request_id NOT" +
                " IN (SELECT request_id FROM requests order by date desc"
                + " limit 100)); END";
        db.execSQL(sql);

        sql = "CREATE TABLE dropbox_data (_id INTEGER PRIMARY KEY, file_id TEXT, file_name TEXT," +
                " path TEXT, is_dir INTEGER, type TEXT, mime TEXT, url TEXT, preview TEXT," +
                " request_id INTEGER, FOREIGN KEY(request_id) REFERENCES requests(request_id)" +
                " ON DELETE CASCADE)";
        db.execSQL(sql);

        sql = "CREATE TABLE google_drive_data (_id INTEGER PRIMARY KEY, file_name TEXT," +
                " file_id TEXT, is_dir INTEGER, type TEXT, mime TEXT, url TEXT," +
                " request_id INTEGER, preview TEXT, contentLength TEXT, " +
                "duration TEXT NOT NULL DEFAULT '', FOREIGN KEY(request_id) REFERENCES " +
                "requests(request_id) ON DELETE CASCADE )";
        db.execSQL(sql);

        sql = "CREATE TABLE yandex_data (_id INTEGER PRIMARY KEY, file_id TEXT, file_name TEXT," +
                " path TEXT, is_dir INTEGER, type TEXT, mime TEXT, url TEXT, preview TEXT," +
                " request_id INTEGER, FOREIGN KEY(request_id) REFERENCES requests(request_id)" +
                " ON DELETE CASCADE )";
        db.execSQL(sql);

        sql = "CREATE TABLE onedrive_data (_id INTEGER PRIMARY KEY, file_id TEXT, file_name TEXT," +
                " is_dir INTEGER, count INTEGER, file_duration TEXT NOT NULL DEFAULT ''," +
                " type TEXT, mime TEXT, url TEXT, preview TEXT, request_id INTEGER," +
                " FOREIGN KEY(request_id) REFERENCES requests(request_id) ON DELETE CASCADE )";
        db.execSQL(sql);

        sql = "CREATE TABLE box_data (_id INTEGER PRIMARY KEY, file_id TEXT, file_name TEXT, is_dir" +
                " INTEGER, type TEXT, mime TEXT, preview TEXT, url TEXT, request_id INTEGER," +
                " FOREIGN KEY(request_id) REFERENCES requests(request_id) ON DELETE CASCADE )";
        db.execSQL(sql);
    }
}
