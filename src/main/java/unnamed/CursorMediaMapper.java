/*
 * Builds a MediaFile from the cursor's current row, filling MediaInfo from named columns and
 * parsing the serialized resources column into resources added to the file.
 */
package unnamed;

import android.database.Cursor;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

public class CursorMediaMapper {
    /**
     * getColumnIndex returns -1 for an absent column, so every column read here must be in the
     * query's projection.
     */
    private String getColumnString(Cursor cursor, String colName) {
        return cursor.getString(cursor.getColumnIndex(colName));
    }

    public MediaFile toMediaFile(Cursor cursor) {
        MediaFile file = new MediaFile();
        MediaInfo info = new MediaInfo();

        info.setGuid(getColumnString(cursor, "content_guid"));
        info.setParentId(getColumnString(cursor, "parent_id"));
        info.setImageUrl(getColumnString(cursor, "preview_url"));
        info.setTitle(getColumnString(cursor, "title"));
        info.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
        info.setType(MediaType.parse(getColumnString(cursor, "type")));

        file.setInfo(info);

        String resourcesString = getColumnString(cursor, "resources");
        // An empty resources string skips parsing and leaves the file without resources.
        if (!"".equals(resourcesString)) {
            MediaResourceList list = new MediaResourceList();

            list.parseResources(resourcesString);

            for (MediaResource resource : list.getResources()) {
                file.addResource(resource);
            }
        }

        return file;
    }
}
