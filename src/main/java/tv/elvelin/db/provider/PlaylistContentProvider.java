/*
 * Serves playlist content, content producers, playlists and an extra table through one provider,
 * dispatching each call on the code PlaylistUriMatcher assigns to the uri. Playlist id, position,
 * category id and media file id are read at fixed offsets counted back from the last path segment.
 * A path that is too short or has non-numeric segments there throws an index exception or
 * NumberFormatException. Writes to playlist content notify observers of
 * PlaylistUris.playlistsUri(), while code 9 only posts a ShowToastRunnable to the main thread.
 * onCreate must run first to open the shared database and fetch the TableRegistry used by every
 * operation.
 */
package tv.elvelin.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.connector.media.MediaFile;

import unnamed.DatabaseManager;
import unnamed.MediaFileMapper;
import unnamed.PlaylistManager;
import unnamed.PlaylistUriMatcher;
import unnamed.PlaylistUris;
import unnamed.ShowToastRunnable;
import unnamed.TableRegistry;

public class PlaylistContentProvider extends ContentProvider {

    /**
     * Fixed uri that insert returns for code 9, made by appending toolbar_menu_playlist/0 to the
     * provider's base uri.
     */
    private static final Uri toolbarMenuPlaylistUri = Uri
            .withAppendedPath(PlaylistManager.PROVIDER_URI, "toolbar_menu_playlist/0");

    private DatabaseManager database;
    private final PlaylistUriMatcher uriMatcher = new PlaylistUriMatcher();
    private TableRegistry repository;

    /**
     * Maps every ContentValues to a MediaFile and hands the whole list to the content table in one
     * call at the given position. The count returned is values.length, not a figure reported by
     * the table.
     */
    private int insertMediaFiles(long playlistId, long playlistPosition, ContentValues[] values) {
        MediaFileMapper mapper = new MediaFileMapper();
        List<MediaFile> files = new ArrayList<>();
        for (ContentValues value : values) {
            files.add(mapper.toMediaFile(value));
        }
        repository.getContentTable().insertMediaFiles(playlistId, playlistPosition, files);
        return values.length;
    }

    /**
     * The playlist id sits two segments before the last and the media file id is the last, so a
     * path ending in 12/x/abc marks abc as playing in playlist 12. The result is always 2,
     * whatever setPlaying changed.
     */
    private int updateSelectionKey(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int i = segments.size() - 1;
        int playlistId = Integer.parseInt(segments.get(i - 2));
        String mediaFileId = segments.get(i);
        repository.getContentTable().setPlaying(playlistId, mediaFileId);
        return 2;
    }

    private int updateItem(Uri uri, ContentValues values) {
        int mediaFileId = Integer.parseInt(uri.getLastPathSegment());
        return repository.getContentTable().updateContent(mediaFileId, values);
    }

    private void postNotifyChange() {
        // A Handler bound to the main looper runs the runnable on the main thread, since provider
        // calls can arrive on binder threads.
        new Handler(Looper.getMainLooper()).post(new ShowToastRunnable(this));
    }

    private void updatePlaylistEntry(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int i = segments.size() - 1;
        // Offsets count back from the end: a path ending in 3/x/12/y/4 gives position 4, playlist
        // 12 and category 3 for shiftPositions.
        int playlistPosition = Integer.parseInt(segments.get(i));
        int playlistId = Integer.parseInt(segments.get(i - 2));
        int categoryId = Integer.parseInt(segments.get(i - 4));
        repository.getContentTable().shiftPositions(categoryId, playlistId, playlistPosition);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int insertedRows = 0;
        switch (uriMatcher.match(uri)) {
            // A code 3 path ends in playlistId/x/position, so .../12/x/5 inserts the files at
            // position 5 of playlist 12. Observers are told only when at least one value was
            // given.
            case 3:
                List<String> segments = uri.getPathSegments();
                long playlistPosition = Integer.parseInt(segments
                        .get(segments.size() - 1));
                int playlistId = Integer.parseInt(segments.get(segments.size() - 3));
                insertedRows = insertMediaFiles(playlistId, playlistPosition, values);
                if (insertedRows > 0) {
                    getContext().getContentResolver().notifyChange(PlaylistUris.playlistsUri(), null);
                }
                break;
            // Codes 10 and 9 leave insertedRows at 0, so the caller sees 0 even after the extra
            // table has taken the values.
            case 10:
                repository.getExtraTable().insertAll(values);
                break;
            case 9:
                postNotifyChange();
                break;
        }
        return insertedRows;
    }

    /**
     * @return number of deleted rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        switch (uriMatcher.match(uri)) {
            case 7:
                // The id from the path goes with the caller's selection and args to the content
                // table, and observers are notified only when a row was removed.
                int mediaFileId = Integer.parseInt(uri.getLastPathSegment());
                rowsAffected = repository.getContentTable().deleteContent(mediaFileId, selection, selectionArgs);
                if (rowsAffected > 0) {
                    getContext().getContentResolver().notifyChange(PlaylistUris.playlistsUri(), null);
                }
                break;
            case 9:
                postNotifyChange();
                break;
            case 10:
                // This clears the extra table's temporary data, and, like code 9, it returns 0.
                repository.getExtraTable().clearTemp();
        }
        return rowsAffected;
    }

    /**
     * @return MIME type of the uri.
     */
    @Override
    public String getType(Uri uri) {
        // Codes 7 and 9 report the single-item type; every other uri, unmatched ones included,
        // reports the directory type.
        switch (uriMatcher.match(uri)) {
            case 7:
            case 9:
                return "vnd.android.cursor.item/vnd.tv.elvelin.provider.toolbar_menu_playlist";
        }
        return "vnd.android.cursor.dir/vnd.tv.elvelin.provider.toolbar_menu_playlist";
    }

    /**
     * @return uri of the inserted data, or null if nothing was inserted.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // The producer is keyed by the guid in the last segment. On success the request
                // uri comes back unchanged, and -1 falls through to null.
                long replaceId = repository.getContentProducerTable().insertProducer(uri.getLastPathSegment());
                if (replaceId != -1) {
                    return uri;
                }
                break;
            case 3:
                List<String> segments = uri.getPathSegments();
                int position = Integer.parseInt(segments.get(segments.size() - 1));
                int playlistId = Integer.parseInt(segments.get(segments.size() - 3));
                // The media file id comes from the selection_key value, not from the path. The
                // playlist uri is returned and observers are notified without checking what
                // insertSelect did.
                String mediaFileId = values.getAsString("selection_key");
                repository.getContentTable().insertSelect(playlistId, position, mediaFileId);
                uri = PlaylistUris.playlistUri(playlistId);
                getContext().getContentResolver().notifyChange(PlaylistUris.playlistsUri(), null);
                return uri;
            case 8:
                // The playlist is created from the last path segment; -1 falls through to null.
                long rowsAffected = repository.getPlaylistsTable().insertPlaylist(uri.getLastPathSegment());
                if (rowsAffected != -1) {
                    return uri;
                }
                break;
            case 9:
                postNotifyChange();
                // Nothing is inserted; the fixed toolbar uri is returned after posting the
                // runnable.
                return toolbarMenuPlaylistUri;
        }
        return null;
    }

    /**
     * @return was created.
     */
    @Override
    public boolean onCreate() {
        database = DatabaseManager.getInstance();
        database.open();
        repository = database.getTableRegistry();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                String guid = uri.getLastPathSegment();
                // Codes 1, 7 and 2 ignore projection and sortOrder, and code 7 passes selection
                // without selectionArgs.
                cursor = repository.getContentProducerTable().queryProducerId(guid);
                break;
            case 7:
                int mediaFileId = Integer.parseInt(uri.getLastPathSegment());
                cursor = repository.getContentTable().queryContent(mediaFileId, selection);
                break;
            case 2:
                cursor = repository.getPlaylistsTable().queryCurrentPlaylist();
                break;
            case 9:
                // Code 9 answers with an empty cursor that has only a content_guid column, giving
                // callers a non-null result with no rows.
                cursor = new MatrixCursor(new String[] {
                        "content_guid" }, 0);
                break;
        }
        return cursor;
    }

    /**
     * @return rows affected.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int rowsAffected = 0;
        switch (uriMatcher
                .match(uri)) {
            case 4:
                rowsAffected = updateSelectionKey(uri);
                getContext().getContentResolver().notifyChange(PlaylistUris.playlistsUri(), null);
                break;
            case 7:
                rowsAffected = updateItem(uri, values);
                getContext().getContentResolver().notifyChange(PlaylistUris.playlistsUri(),
                        null);
                break;
            case 9:
                postNotifyChange();
                // Code 9 returns 1 at once, without notifying playlist observers.
                return 1;
            case 5:
                // Code 5 shifts positions but leaves rowsAffected at 0, so the caller gets 0 even
                // though observers are notified.
                updatePlaylistEntry(uri);
                getContext().getContentResolver().notifyChange(PlaylistUris.playlistsUri(), null);
                break;
        }
        return rowsAffected;
    }
}
