// Stand-in for the platform's media store provider (authority "media"), which Robolectric does not
// have: files, audio/images/video views over them, albums, artists, genres, playlists, album art and
// video thumbnails in one SQLite database. Rows are inserted through the provider's URIs; a query
// runs "SELECT <projection> FROM <table> WHERE (<selection>)" as given, like the old platform
// provider did, so projections that carry their own FROM/JOIN/GROUP BY work as written.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, parent INTEGER, is_music INTEGER DEFAULT 0,"
                + " album_id INTEGER, artist_id INTEGER, duration INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type=2");
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type=1");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type=3");
        db.execSQL("CREATE TABLE albums (album_id INTEGER PRIMARY KEY, album TEXT)");
        db.execSQL("CREATE TABLE artists (artist_id INTEGER PRIMARY KEY, artist TEXT)");
        db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
        db.execSQL("CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY, audio_id INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY, audio_id INTEGER, playlist_id INTEGER)");
        db.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    /** Table of a path after the volume: audio/media, audio/genres/3/members, images/media/5, file ... */
    private static String table(List<String> s) {
        String kind = s.size() > 2 ? s.get(1) + "/" + s.get(2) : s.get(1);
        if (s.size() > 4 && "members".equals(s.get(4))) {
            return s.get(2).equals("genres") ? "audio_genres_map" : "audio_playlists_map";
        }
        switch (kind) {
            case "audio/albums": return "albums";
            case "audio/artists": return "artists";
            case "audio/albumart": return "album_art";
            case "audio/genres": return "audio_genres";
            case "audio/playlists": return "audio_playlists";
            case "video/thumbnails": return "videothumbnails";
            default: return "files";
        }
    }

    private static int mediaType(List<String> s) {
        return "audio/media".equals(s.get(1) + "/" + (s.size() > 2 ? s.get(2) : ""))
                ? 2 : "images".equals(s.get(1)) ? 1 : "video".equals(s.get(1)) ? 3 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> s = uri.getPathSegments();
        String name = table(s);
        int type = mediaType(s);
        String from = type == 2 ? "audio" : type == 1 ? "images" : type == 3 ? "video" : name;
        String where = selection;
        String last = uri.getLastPathSegment();
        if (s.size() > 3 && TextUtils.isDigitsOnly(last)) {
            where = "_id=" + last + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM " + from
                + (TextUtils.isEmpty(where) ? "" : " WHERE (" + where + ")")
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, args);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> s = uri.getPathSegments();
        values = new ContentValues(values);
        if (s.size() > 4 && "members".equals(s.get(4))) {
            values.put(s.get(2).equals("genres") ? "genre_id" : "playlist_id", s.get(3));
        }
        if (table(s).equals("files") && mediaType(s) != 0) {
            values.put("media_type", mediaType(s));
        }
        long id = db.insert(table(s), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri.getPathSegments()), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri.getPathSegments()), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
