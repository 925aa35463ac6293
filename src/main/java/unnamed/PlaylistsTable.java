/*
 * Stores playlists. Inserting one removes every other playlist, and their content rows follow
 * through the foreign key cascade, so one playlist remains after each insert. queryCurrentPlaylist
 * selects the row with the highest playlist_id; since ids autoincrement, that is the last one
 * inserted.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PlaylistsTable extends BaseDao {

	public PlaylistsTable(SQLiteDatabase db) {
		super(db);
	}

	public long insertPlaylist(final String name) {

		synchronized (getLock()) {

			final ContentValues values = new ContentValues();
			values.put("playlist_name", name);
			values.put("date", System.currentTimeMillis());

			if (!isClosed()) {

				long playlistId = getDatabase().insert("playlists", null, values);
				// only the newly inserted playlist is kept
				getDatabase().delete("playlists", "playlist_id" + "!=?", new String[]{playlistId + ""});
				return playlistId;
			} else {
				return -1;
			}

		}
	}


	public Cursor queryCurrentPlaylist() {
		final StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("SELECT ").append("playlist_id").append(" FROM ").append("playlists");

		sqlBuilder.append(" WHERE ").append("playlist_id").append(" == ")
				.append("(SELECT ").append("MAX(playlist_id)").append(" FROM ").append("playlists")
				.append(");");

		return rawQuery(sqlBuilder.toString());
	}


}
