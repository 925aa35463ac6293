/*
 * Exposes camera rows through a content provider whose operations all go to one CameraDao. The
 * matcher's code 1 addresses the whole table with the caller's selection. Code 2 addresses a
 * single camera: buildSelection narrows the caller's selection to the camera_id in the last path
 * segment. Uris matching neither code do nothing, so delete and update return 0 and query and
 * insert return null. onCreate must run first, since it opens the shared DatabaseManager and
 * fetches the DAO.
 */
package tv.elvelin.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.CameraDao;
import unnamed.ContentContract;
import unnamed.ContentUriMatcher;
import unnamed.DatabaseManager;
import unnamed.SqlWhereBuilder;

public class CameraProvider extends ContentProvider {

    private final ContentUriMatcher uriMatcher = new ContentUriMatcher();

    private CameraDao cameraDao;
    private DatabaseManager database;

    // Restricts the selection to the camera whose id is the last path segment of the uri.
    private String buildSelection(Uri uri, String selection) {
        // The id test comes first and the caller's clause is joined after AND exactly as given.
        // For a uri ending in /7 with selection "name = ?", the DAO receives the escaped camera_id
        // test for 7, then AND, then name = ?. An empty or null selection leaves only the id test.
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder().whereEqualsEscaped("camera_id",
                uri.getLastPathSegment());
        if (!TextUtils.isEmpty(selection)) {
            whereBuilder.and().append(selection);
        }
        return whereBuilder.toString();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                rowsAffected = cameraDao.delete(selection, selectionArgs);
                break;
            case 2:
                rowsAffected = cameraDao.delete(buildSelection(uri, selection), selectionArgs);
                break;
        }
        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // -1 marks "nothing inserted", so any code other than 1 falls through to a null result.
        long rowId = -1;
        switch (uriMatcher.match(uri)) {
            case 1:
                rowId = cameraDao.insert(values);
                break;
        }
        // The returned uri is built from the camera_id inside values, not from the row id the DAO
        // returns; camera_id "abc" gives LIST_URI/abc.
        return rowId != -1 ? Uri.withAppendedPath(ContentContract.LIST_URI,
                values.getAsString("camera_id")) : null;
    }

    @Override
    public boolean onCreate() {
        // The shared database is opened before the DAO is looked up from its table registry;
        // returning true reports that the provider loaded.
        database = DatabaseManager.getInstance();
        database.open();
        cameraDao = database.getTableRegistry().getCamerasTable();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                cursor = cameraDao.query(projection, selection, selectionArgs, sortOrder);
                break;
            case 2:
                cursor = cameraDao.query(projection, buildSelection(uri, selection), selectionArgs, sortOrder);
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                rowsAffected = cameraDao.update(values, selection, selectionArgs);
                break;
            case 2:
                rowsAffected = cameraDao.update(values, buildSelection(uri, selection), selectionArgs);
                break;
        }
        return rowsAffected;
    }
}
