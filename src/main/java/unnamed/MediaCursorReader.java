package unnamed;

import android.database.Cursor;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

/**
 * Reads rows of the cloud listing tables (file_id, file_name, path, is_dir, type, mime, url,
 * preview, and per service duration, file_duration or count).
 */
public final class MediaCursorReader {

    /**
     * "" for a missing column or a null value.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }

    public static boolean isFolder(Cursor cursor) {
        String value = getString(cursor, "is_dir");
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean isDirectory(Cursor cursor) {
        return isFolder(cursor);
    }

    /**
     * Duration of a file, or item count of a folder, when the service gives one.
     */
    public static String getSubtitle(Cursor cursor) {
        String duration = getString(cursor, "duration");
        if (duration.length() == 0) {
            duration = getString(cursor, "file_duration");
        }
        return duration.length() > 0 || !isFolder(cursor) ? duration : getString(cursor, "count");
    }

    /**
     * The folder reference a service lists children by: the path for path-based services, else
     * the file id.
     */
    public static String getPath(CloudProvider provider, Cursor cursor) {
        boolean byPath = provider == CloudProvider.DROPBOX || provider == CloudProvider.YANDEX_DISK;
        return getString(cursor, byPath ? "path" : "file_id");
    }

    public static MediaFile getItemTag(Cursor cursor) {
        return toMediaFile(cursor);
    }

    public static MediaFile toMediaFile(Cursor cursor) {
        MediaInfo info = new MediaInfo();
        String id = getString(cursor, "file_id");
        info.setGuid(id.length() > 0 ? id : getString(cursor, "url"));
        info.setTitle(getString(cursor, "file_name"));
        info.setImageUrl(getString(cursor, "preview"));
        info.setType(MediaType.parse(getString(cursor, "type")));
        MediaResource resource = new MediaResource(getString(cursor, "mime"), getSubtitle(cursor));
        resource.setUrl(getString(cursor, "url"));
        MediaFile file = new MediaFile();
        file.setInfo(info);
        file.addResource(resource);
        return file;
    }
}
