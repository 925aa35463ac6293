/*
 * Wraps a ContentResolver to manage playlists in the playlist provider and resolves most calls
 * against the current playlist. The current playlist is the first row of the playlists query; one
 * named playlist is created when none exists. Producer ids are looked up by name and created on
 * first use. Media files are mapped to ContentValues and bulk-inserted under a playlist and
 * producer pair, while guid lookups and deletions filter the current playlist URI.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;

/**
 * Created at class load from the application's resolver, so ElveLinApplication must exist before
 * first use.
 */
public final class PlaylistManager {

	// Content provider
	public static final Uri PROVIDER_URI = Uri.parse("content://tv.elvelin.provider");
	private static final PlaylistManager INSTANCE = new PlaylistManager();
	
	private final ContentResolver resolver;
	
	private PlaylistManager() {
		resolver = ElveLinApplication.getInstance().getContentResolver();
	}

	private int getIdFromUri(Uri contentUri) {
		// Takes the last path segment as an int, for example 7 for a URI ending in /7; a
		// non-numeric segment throws NumberFormatException.
		return Integer.parseInt(contentUri.getLastPathSegment());
	}

	public static PlaylistManager getInstance() {
		return INSTANCE;
	}

	private ContentValues[] toContentValues(List<MediaFile> mediaFiles) {
		MediaFileMapper mapper = new MediaFileMapper();
		ContentValues[] valuesArray = new ContentValues[mediaFiles.size()];

		for (int i = 0; i < mediaFiles.size(); ++i) {
			ContentValues values = mapper.toContentValues(mediaFiles.get(i));
			valuesArray[i] = values;
		}

		return valuesArray;
	}
	
	private Uri createPlaylist(String playlist) {
		// The returned URI comes from getCurrentPlaylistUri, the first playlist row, not from the
		// insert's result.
		resolver.insert(PlaylistUris.playlistUriByName(playlist), null);
		return getCurrentPlaylistUri();
	}
	
	private int getPlaylistId(String producer) {
		Uri uri = PlaylistUris.producerUri(producer);
		Cursor cursor = resolver.query(uri, null, null, null, null);
		try {
			// The id is read from column 0; when no row exists, the producer is inserted and
			// looked up again through createAndGetId.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
			return createAndGetId(producer);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	private int createAndGetId(String producer) {
		
		resolver.insert(PlaylistUris.producerUri(producer), null);
		return getPlaylistId(producer);
	}

	private String guidSelection(String guid) {
		final SqlWhereBuilder selection = new SqlWhereBuilder();
		selection.whereEqualsEscaped("content_guid", guid);
		return selection.toString();
	}

	public int setSelection(String key, String producer) {

		int playlist = getIdFromUri(getCurrentPlaylistUri());
		int producerId = getPlaylistId(producer);

		ContentValues selection = new ContentValues();
		selection.put("selection_key", key);

		resolver.insert(PlaylistUris.producerPlaylistUri(playlist, producerId), selection);
		// The constant -2 is returned whatever the insert did.
		return -2;
	}

	public int setSelectionForPlaylist(String key, String producer, String name) {

		// Unlike setSelection, this first inserts a playlist with the given name, then uses the id
		// from the URI that createPlaylist returns.
		int playlist = getIdFromUri(createPlaylist(name));
		int producerId = getPlaylistId(producer);

		ContentValues selection = new ContentValues();
		selection.put("selection_key", key);

		resolver.insert(PlaylistUris.producerPlaylistUri(playlist, producerId), selection);
		return -2;
	}

	public int addMedia(List<MediaFile> mediaFiles, String producer) {

		int playlist = getIdFromUri(getCurrentPlaylistUri());
		int producerId = getPlaylistId(producer);

		// bulkInsert returns the provider's count of inserted rows; an empty list sends an empty
		// array.
		return resolver.bulkInsert(PlaylistUris.producerPlaylistUri(playlist, producerId),
				toContentValues(mediaFiles));
	}
	
	public int addMediaToPlaylist(List<MediaFile> mediaFiles, String producer, String name) {

		int playlist = getIdFromUri(createPlaylist(name));
		int producerId = getPlaylistId(producer);
		

		return resolver.bulkInsert(PlaylistUris.producerPlaylistUri(playlist, producerId),
				toContentValues(mediaFiles));
	}

	public Cursor queryByGuid(String guid) {
		return queryCurrent(guidSelection(guid));
	}

	public void updateItemPosition(int from, int to) {

		int playlist = getIdFromUri(getCurrentPlaylistUri());

		// Both positions are encoded into the URI path; no ContentValues or selection are sent.
		resolver.update(PlaylistUris.playlistPositionUri(playlist, from, to), null, null, null);
	}

	public void updateCurrent(ContentValues values) {
		resolver.update(getCurrentPlaylistUri(), values, null, null);
	}

	public Cursor queryCurrent(String selection) {
		return resolver.query(getCurrentPlaylistUri(), null, selection, null, null);
	}

	public Uri getCurrentPlaylistUri() {

		Cursor cursor = resolver.query(PlaylistUris.playlistsUri(), null, null, null, null);
		
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// Got at least 1 playlist. Selecting first
				return PlaylistUris.playlistUri(cursor.getInt(0));
			}

			// With no playlists, one named playlist is inserted and this method is entered again
			// through createPlaylist to read the new row.
			return createPlaylist("playlist");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		
	}

	public int clearCurrent() {
		return resolver.delete(getCurrentPlaylistUri(), null, null);
	}

	public void updatePlaylistByName(String playlistName) {
		// The name travels in the URI path next to the current playlist id.
		int playlist = getIdFromUri(getCurrentPlaylistUri());

		resolver.update(PlaylistUris.playingUri(playlist, playlistName), null, null, null);
	}

	public int deleteByGuid(String guid) {
		return resolver.delete(getCurrentPlaylistUri(), guidSelection(guid), null);
	}

}
