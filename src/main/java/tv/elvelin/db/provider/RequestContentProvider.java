/*
 * Stores requests, and rows tied to a request, through a content provider. Code 1 works on the
 * requests table directly with the caller's selection. Code 2 lets UriTableResolver pick the table
 * from the uri and scopes every operation to the request_id in the last path segment, either by
 * writing it into inserted values or by adding it to the WHERE clause. Unmatched uris give 0 or
 * null, except in bulkInsert, which passes them to the base implementation. onCreate must run
 * first, as it opens the shared database and builds the resolver from the registry.
 */
package tv.elvelin.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.CacheContract;
import unnamed.CacheUriMatcher;
import unnamed.DatabaseManager;
import unnamed.SqlWhereBuilder;
import unnamed.TableRegistry;
import unnamed.UriTableResolver;

public class RequestContentProvider extends ContentProvider {

    /**
     * Built in onCreate from the registry; it chooses the table that code 2 uris operate on.
     */
    private UriTableResolver requestHelper;
    private final CacheUriMatcher uriMatcher = new CacheUriMatcher();
    private DatabaseManager database;
    private TableRegistry repository;

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int insertedRows = 0;
        switch (uriMatcher.match(uri)) {
            case 2:
                String guid = uri.getLastPathSegment();
                // Sets request_id on every ContentValues, replacing any value already there, so
                // all rows attach to the request named in the path.
                for (ContentValues contentValues : values) {
                    contentValues.put("request_id", guid);
                }
                insertedRows = requestHelper.getTableForUri(uri).bulkInsert(values);
                break;
            default:
                // ContentProvider's default bulkInsert calls insert once per value and counts the
                // non-null results, so code 1 rows go through insert one at a time.
                insertedRows = super.bulkInsert(uri, values);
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
            case 1:
                rowsAffected = repository.getRequestsTable().delete(selection, selectionArgs);
                break;
            case 2:
                // Delete and update on match 2 add the request_id clause before the caller's
                // selection, as query does.
                rowsAffected = requestHelper.getTableForUri(uri).delete(requestWhere(uri, selection), selectionArgs);
                break;
        }
        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * @return uri of the inserted row, or null if nothing was inserted.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long insertId = -1;
        switch (uriMatcher.match(uri)) {
            case 1:
                insertId = repository.getRequestsTable().insert(values);
                break;
            case 2:
                // As in bulkInsert, the path's request id replaces any request_id already in
                // values.
                values.put("request_id", uri.getLastPathSegment());
                insertId = requestHelper.getTableForUri(uri).insert(values);
                break;
        }
        // Both codes report the new row as REQUEST_URI plus its row id, including rows stored in
        // the table chosen for code 2. A -1 id yields null.
        return insertId != -1 ? Uri.withAppendedPath(CacheContract.REQUEST_URI, Long.toString(insertId)) : null;
    }

    @Override
    public boolean onCreate() {
        database = DatabaseManager.getInstance();
        database.open();
        repository = database.getTableRegistry();
        // The resolver wraps the registry, so it must be built after the registry is fetched.
        requestHelper = new UriTableResolver(repository);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                cursor = repository.getRequestsTable().query(projection, selection, selectionArgs, sortOrder);
                break;
            case 2:
                String guid = uri.getLastPathSegment();
                SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
                // The request id test comes first, and the caller's selection follows AND as
                // given.
                whereBuilder.whereEqualsEscaped("request_id", guid);
                if (!TextUtils.isEmpty(selection)) {
                    whereBuilder.and().append(selection);
                }
                cursor = requestHelper.getTableForUri(uri).query(projection, whereBuilder.toString(), selectionArgs,
                        sortOrder);
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsAffected = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                rowsAffected = repository.getRequestsTable().update(values, selection, selectionArgs);
                break;
            case 2:
                rowsAffected = requestHelper.getTableForUri(uri).update(values, requestWhere(uri, selection),
                        selectionArgs);
                break;
        }
        return rowsAffected;
    }

    /**
     * Builds the code 2 WHERE clause for delete and update. Wrapping the caller's selection in
     * parentheses keeps its own OR inside it: "a = 1 OR b = 2" becomes the request_id test AND (a
     * = 1 OR b = 2), so b = 2 cannot match rows of other requests. An empty selection leaves only
     * the id test.
     */
    private static String requestWhere(Uri uri, String selection) {
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.whereEqualsEscaped("request_id", uri.getLastPathSegment());
        if (!TextUtils.isEmpty(selection)) {
            whereBuilder.and().append("(" + selection + ")");
        }
        return whereBuilder.toString();
    }
}
