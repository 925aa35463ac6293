package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

/**
 * Reads rows of the MediaQueries cursors (_id, _title, item_count, item_icon, _data, mime_type,
 * album_id, duration). A row without a MIME type is a category (album, artist, folder ...).
 */
public final class CloudCursorReader {
    private static final MediaFileMapper MAPPER = new MediaFileMapper();

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }

    public static String getAlbumId(Cursor cursor) {
        return getString(cursor, "_id");
    }

    public static String getTitle(Cursor cursor) {
        return getString(cursor, "_title");
    }

    public static MediaType getMediaType(Cursor cursor) {
        return MediaUtils.typeFromMime(getString(cursor, "mime_type"));
    }

    public static MediaType getType(Cursor cursor) {
        return getMediaType(cursor);
    }

    public static String getPreview(Cursor cursor) {
        return getString(cursor, "item_icon");
    }

    /**
     * Item count of a category, duration of a track or video, nothing for an image.
     */
    public static String getSubtitle(Cursor cursor, MediaType type) {
        if (type == MediaType.UNKNOWN) {
            return getString(cursor, "item_count");
        }
        return getDuration(cursor);
    }

    /**
     * The media store's duration (ms) as the resources carry it ("00:02:00"), "" when there is none.
     */
    public static String getDuration(Cursor cursor) {
        String duration = getString(cursor, "duration");
        return TextUtils.isEmpty(duration) ? "" : StringCodec.formatTimeMillis(Long.parseLong(duration));
    }

    public static MediaFile getItemTag(Cursor cursor, MediaType type) {
        return toMediaFile(cursor, type);
    }

    public static boolean isPlayable(Cursor cursor) {
        return getMediaType(cursor) != MediaType.UNKNOWN && !TextUtils.isEmpty(getString(cursor, "_data"));
    }

    /**
     * A media file whose guid is the MediaStore id and whose one resource is the file path.
     */
    public static MediaFile toMediaFile(Cursor cursor, MediaType type) {
        MediaInfo info = new MediaInfo();
        info.setGuid(getString(cursor, "_id"));
        info.setParentId(getString(cursor, "album_id"));
        info.setTitle(getTitle(cursor));
        info.setImageUrl(getPreview(cursor));
        info.setType(type);
        MediaResource resource = new MediaResource(MediaUtils.protocolInfo(getString(cursor, "mime_type")), getDuration(cursor));
        resource.setUrl(getString(cursor, "_data"));
        MediaFile file = new MediaFile();
        file.setInfo(info);
        file.addResource(resource);
        return file;
    }

    public static MediaFile readFile(Cursor cursor, MediaType type) {
        return toMediaFile(cursor, type);
    }

    public static MediaFile readCategory(Cursor cursor) {
        MediaInfo info = new MediaInfo();
        info.setGuid(getAlbumId(cursor));
        info.setTitle(getTitle(cursor));
        info.setType(MediaType.UNKNOWN);
        MediaFile file = new MediaFile();
        file.setInfo(info);
        return file;
    }

    public static ContentValues toContentValues(Cursor cursor) {
        return MAPPER.toContentValues(toMediaFile(cursor, getMediaType(cursor)));
    }
}
