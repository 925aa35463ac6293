/*
 * Converts MediaFile objects to and from ContentValues, using the same column keys the cursor
 * mapping reads and storing resources as JSON text. Writing copies every field, while reading
 * falls back to a default for each absent key, so partial ContentValues still yield a fully filled
 * MediaFile.
 */
package unnamed;

import android.content.ContentValues;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

public class MediaFileMapper {
    /**
     * Returns the stored integer when the key is present and defValue only when it is absent.
     */
    private int getIntValue(ContentValues contentValues, String key, int defValue) {
        int value = defValue;
        if (contentValues.containsKey(key)) {
            value = contentValues.getAsInteger(key);
        }
        return value;
    }

    /**
     * Same key-present rule as getIntValue, for string values.
     */
    private String getStringValue(ContentValues contentValues, String key, String defValue) {
        String value = defValue;
        if (contentValues.containsKey(key)) {
            value = contentValues.getAsString(key);
        }
        return value;
    }

    private MediaType readType(ContentValues values) {
        // When the key is absent, parse receives the name of UNKNOWN, so it always gets a
        // non-empty string.
        return MediaType.parse(getStringValue(values, "type", MediaType.UNKNOWN.name()));
    }

    private MediaResourceList readResources(ContentValues values) {
        MediaResourceList resourceList = new MediaResourceList();
        // A missing or empty resources entry yields an empty list without parsing.
        String jsonString = getStringValue(values, "resources", "");
        if (!"".equals(jsonString)) {
            resourceList.parseResources(jsonString);
        }
        return resourceList;
    }

    public ContentValues toContentValues(MediaFile value) {
        ContentValues values = new ContentValues();

        MediaInfo info = value.getInfo();

        values.put("content_guid", info.getGuid());
        values.put("parent_id", info.getParentId());
        values.put("preview_url", info.getImageUrl());
        values.put("title", info.getTitle());
        // The type is stored by enum name, which readType parses back.
        values.put("type", info.getType().name());
        values.put("flags", info.getFlags());
        // Resources are serialized to JSON so the whole list fits one column; readResources
        // reverses this.
        values.put("resources", value.getResources().toJson());

        return values;
    }

    public MediaFile toMediaFile(ContentValues contentValues) {
        MediaFile file = new MediaFile();

        MediaInfo info = new MediaInfo();
        // Absent id, parent and title become "UNKNOWN", an absent preview URL becomes empty, and
        // absent flags become 0.
        info.setGuid(getStringValue(contentValues, "content_guid", "UNKNOWN"));
        info.setParentId(getStringValue(contentValues, "parent_id", "UNKNOWN"));
        info.setImageUrl(getStringValue(contentValues, "preview_url", ""));
        info.setTitle(getStringValue(contentValues, "title", "UNKNOWN"));
        info.setType(readType(contentValues));
        info.setFlags(getIntValue(contentValues, "flags", 0));

        file.setInfo(info);

        MediaResourceList list = readResources(contentValues);

        for (MediaResource resource : list.getResources()) {
            file.addResource(resource);
        }

        return file;
    }
}
