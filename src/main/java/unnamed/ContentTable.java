/*
 * Manages playlist entries in the content table: bulk-inserting media files, reordering positions,
 * marking the playing item, deleting entries and reading them joined with playlist and producer
 * names. Inserts are hand-built as one INSERT OR IGNORE fed by SELECT rows joined with UNION. Text
 * values are escaped through DatabaseUtils and numbers are appended directly. After a delete,
 * deleteContent renumbers the playlist's positions to 1..count. shiftPositions moves one row and
 * shifts its neighbours, and a CASE expression passed to updateContent rewrites positions in one
 * statement.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

public class ContentTable extends BaseDao {

	public ContentTable(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Builds the playlist_id filter. For id 0 the right-hand side is a subquery inlined as text,
	 * picking the playlist with the greatest date. Any other id is compared directly.
	 */
	private SqlWhereBuilder playlistSelection(long playlistId) {

		SqlWhereBuilder where = new SqlWhereBuilder();
		// 0 stands for the most recently created playlist
		if (playlistId == 0L) {
			final String subQuery = "(SELECT playlist_id FROM "
					+ "playlists order by date desc limit 1" + ")";

			where.whereEquals("playlist_id", subQuery);
		} else {
			where.whereEquals("playlist_id", playlistId);
		}

		return where;
	}

	private void appendComma(StringBuilder builder) {
		builder.append(",");
	}

	private void appendValue(StringBuilder builder, final long value) {
		appendComma(builder);
		builder.append(value);
	}

	/**
	 * Appends one SELECT row whose values must follow newInsertBuilder's column order: playlist
	 * id, producer id, guid, parent id, title, image URL, type name, resources JSON and flags. The
	 * caller adds the time value last.
	 */
	private void appendMediaRow(StringBuilder sqlBuilder, long playlistId, long producerId, MediaFile file) {
		sqlBuilder.append("SELECT ");
		sqlBuilder.append(playlistId);
		appendComma(sqlBuilder);
		sqlBuilder.append(producerId);

		appendComma(sqlBuilder);
		appendMediaInfo(sqlBuilder, file.getInfo());

		appendComma(sqlBuilder);
		appendEscapedSource(sqlBuilder, file.getResources());

		appendComma(sqlBuilder);
		appendHash(sqlBuilder, file.getInfo());

	}

	private void appendWhere(StringBuilder builder, SqlWhereBuilder where) {
		builder.append(" WHERE ").append(where.toString());
	}

	/**
	 * Resources are stored as their JSON text, quoted and escaped.
	 */
	private void appendEscapedSource(StringBuilder sqlBuilder, MediaResourceList resources) {
		final String source = resources.toJson();
		DatabaseUtils.appendEscapedSQLString(sqlBuilder, source);
	}

	private void appendMediaInfo(StringBuilder sqlBuilder, MediaInfo mediaInfo) {
		DatabaseUtils.appendEscapedSQLString(sqlBuilder, mediaInfo.getGuid());

		appendComma(sqlBuilder);
		DatabaseUtils.appendEscapedSQLString(sqlBuilder, mediaInfo.getParentId());

		appendComma(sqlBuilder);
		DatabaseUtils.appendEscapedSQLString(sqlBuilder, mediaInfo.getTitle());

		appendComma(sqlBuilder);
		DatabaseUtils.appendEscapedSQLString(sqlBuilder, mediaInfo.getImageUrl());

		appendComma(sqlBuilder);
		DatabaseUtils.appendEscapedSQLString(sqlBuilder, mediaInfo.getType().name());
	}

	/**
	 * Builds one statement for the whole portion. UNION folds identical rows, and INSERT OR IGNORE
	 * skips rows whose (playlist_id, content_guid) key already exists. An empty portion returns
	 * early, since the statement would have no rows to select.
	 */
	private void insertBatch(long playlistId, long producerId, List<MediaFile> portion) {
		if (portion.isEmpty()) {
			return;
		}

		StringBuilder builder = newInsertBuilder();
		final long time = System.currentTimeMillis();

		appendMediaRow(builder, playlistId, producerId, portion.get(0));
		appendValue(builder, time);

		// Each later row gets one millisecond more, so 3 files at time T get T, T+1 and T+2, and
		// time follows list order.
		long timeOffset = time + 1;

		for (int i = 1; i < portion.size(); ++i) {

			builder.append(" UNION ");
			appendMediaRow(builder, playlistId, producerId, portion.get(i));
			appendValue(builder, timeOffset++);
		}

		builder.append(";");
		execute(builder.toString());
	}

	/**
	 * Writes the info's flags number, unquoted, as the flags column value.
	 */
	private void appendHash(StringBuilder sqlBuilder, MediaInfo mediaInfo) {
		sqlBuilder.append(mediaInfo.getFlags());
	}

	/**
	 * Column list shared by insertBatch and insertSelect. The SELECT that follows must supply ten
	 * values in exactly this order.
	 */
	private StringBuilder newInsertBuilder() {

		return new StringBuilder()
				.append("INSERT OR IGNORE INTO ")
				.append("content")
				.append(" (")
				.append("playlist_id").append(",").append("producer_id").append(",")
				.append("content_guid").append(",").append("parent_id").append(",").append("title")
				.append(",")
				.append("preview_url").append(",")
				.append("type").append(",")
				.append("resources").append(",")
				.append("flags").append(",")
				.append("time").append(")").append(" ");
	}

	/**
	 * A position value starting with "CASE" is spliced in as a raw SQL expression that rewrites
	 * positions for the whole playlist. That path returns -1, since no count is read. Any other
	 * values go through a parameterized update that returns the number of rows changed.
	 */
	public int updateContent(int playlistId, ContentValues values) {

		final String position = values.getAsString("position");
		int updatedLinesCount = -1;
		if (position != null && position.startsWith("CASE")) {

			StringBuilder builder = new StringBuilder()
					.append("UPDATE ")
					.append("content")
					.append(" SET position =").append(position);

			builder
					.append(" WHERE playlist_id = ")
					.append(playlistId);

			execute(builder.toString());
		} else {
			updatedLinesCount = getDatabase().update(
					"content",
					values,
					"playlist_id = ?",
					new String[]{Integer.toString(playlistId)});
		}

		return updatedLinesCount;
	}

	public int deleteContent(long playlistId, String selection, String[] selectionArgs) {

		synchronized (getLock()) {

			if (!isClosed()) {

				SqlWhereBuilder where = new SqlWhereBuilder();
				where.whereEquals("playlist_id", playlistId);
				// The caller's selection is joined with AND after the playlist filter, and its
				// placeholders are bound from selectionArgs.
				if (!TextUtils.isEmpty(selection)) {
					where.and();
					where.append(selection);
				}

				final int result = getDatabase().delete("content", where.toString(), selectionArgs);
				// positions stay 1..count in their order, as moves and the shuffle's CASE expect; one row at a time,
				// since an UPDATE whose subquery counts positions would see the rows it has already renumbered
				Cursor rows = getDatabase().rawQuery("SELECT rowid FROM content WHERE playlist_id = ? ORDER BY position",
						new String[]{Long.toString(playlistId)});
				// Renumbering runs inside one transaction, so all position updates are committed
				// together.
				getDatabase().beginTransaction();
				for (int position = 1; rows.moveToNext(); position++) {
					getDatabase().execSQL("UPDATE content SET position = ? WHERE rowid = ?", new Object[]{position, rows.getLong(0)});
				}
				getDatabase().setTransactionSuccessful();
				getDatabase().endTransaction();
				rows.close();

				return result;
			} else {
				return 0;
			}
		}

	}

	/**
	 * Moves the row at position offset to position direction and shifts the rows between them by
	 * one. Example: offset 2 and direction 5 is a forward move updating positions 2..5, so row 2
	 * becomes 5 and rows 3, 4, 5 become 2, 3, 4. For offset 5 and direction 2, row 5 becomes 2 and
	 * rows 2, 3, 4 become 3, 4, 5. Equal values match one row, which keeps its position.
	 */
	public void shiftPositions(int playlistId, int direction, int offset) {
		boolean forward = direction > offset ? true : false;

		StringBuilder sql = new StringBuilder();

		sql.append("UPDATE ").append("content").append(" SET position = CASE WHEN position = ")
				.append(offset)
				.append(" THEN ")
				.append(direction)
				.append(" ELSE ")
				.append(forward ? " position - 1 " : " position + 1 ")
				.append(" END ");

		sql.append(" WHERE playlist_id = ").append(playlistId);

		sql.append(" AND position BETWEEN ")
				.append(forward ? offset : direction)
				.append(" AND ")
				.append(forward ? direction : offset);

		execute(sql.toString());
	}

	/**
	 * The playlist and producer ids are prepended here. The caller's text must continue the SELECT
	 * with the remaining eight columns in newInsertBuilder order, followed by its FROM part.
	 */
	public void insertSelect(long playlistId, long producerId, String selectQueryString) {
		StringBuilder builder = newInsertBuilder();

		builder.append("SELECT ");
		builder.append(playlistId);
		appendComma(builder);
		builder.append(producerId);
		appendComma(builder);
		builder.append(selectQueryString).append(";");

		execute(builder.toString());
	}

	/**
	 * Splits the list into INSERT statements of at most 300 rows each. For 650 files that gives
	 * portions 0..299, 300..599 and a remainder of 600..649. Lists of 300 or fewer go in one
	 * batch, and each portion is a subList view of the original list.
	 */
	public void insertMediaFiles(long playlistId, long producerId, List<MediaFile> mediaFiles) {

		final int ingestion = 300;

		int mediaSize = mediaFiles.size();
		if (mediaSize > ingestion) {

			int chunks = mediaSize / ingestion;
			int i = 0;
			for (; i < chunks; ++i) {
				final int offset = i * ingestion;
				List<MediaFile> portion = mediaFiles.subList(offset, offset + ingestion);

				insertBatch(playlistId, producerId, portion);
			}

			final int remainingItems = mediaSize % ingestion;
			if (remainingItems > 0) {

				final int offset = i * ingestion;
				List<MediaFile> portion = mediaFiles.subList(offset, offset + remainingItems);
				insertBatch(playlistId, producerId, portion);

			}

		} else {
			insertBatch(playlistId, producerId, mediaFiles);
		}
	}

	/**
	 * Sets playing to 1 on the row with the matching guid and 0 on every other row of the
	 * playlist. Because guids are unique per playlist, at most one row is marked. playlistId 0
	 * targets the latest playlist through playlistSelection.
	 */
	public void setPlaying(long playlistId, String content_guid) {
		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("UPDATE ").append("content").append(" SET ")
				.append("playing").append(" = CASE WHEN ")
				.append("content_guid").append(" = ");
		DatabaseUtils.appendEscapedSQLString(sqlBuilder, content_guid);
		sqlBuilder.append(" THEN 1 ELSE 0 END");

		appendWhere(sqlBuilder, playlistSelection(playlistId));

		execute(sqlBuilder.toString());
	}

	/**
	 * content_guid is aliased as _id, the column Android cursor adapters require. The left joins
	 * keep rows whose playlist or producer row is missing, with null names, and rows come back in
	 * position order.
	 */
	public Cursor queryContent(long playlistId, String selection) {
		StringBuilder query = new StringBuilder()
				.append("SELECT content_guid AS _id, playlist_name,producer_name,content_guid,parent_id,title,preview_url,type,resources,flags,time, playing, position")
				.append(" FROM ").append("content");

		query.append(" LEFT JOIN ").append("playlists");
		query.append(" ON ").append("content").append(".playlist_id = ")
				.append("playlists").append(".playlist_id");

		query.append(" LEFT JOIN ").append("content_producer");
		query.append(" ON ").append("content").append(".producer_id = ")
				.append("content_producer").append(".producer_id");

		query.append(" WHERE ").append("content").append(".playlist_id").append(" = ").append(playlistId);
		if (!TextUtils.isEmpty(selection)) {
			query.append(" AND ").append(selection);
		}
		query.append(" ORDER BY ").append("position");

		return rawQuery(query.toString());
	}

}
