/*
 * Holds the descriptive fields of one media item and converts them to and from an Android parcel
 * and a JSON object. The four string fields start empty and their setters ignore null, which
 * equals and hashCode rely on because they call methods on guid and parentId. Identity is the pair
 * of guid and parentId; title, image, type and flags take no part in it. The flags field is a bit
 * set with two named bits, each with its own test and setter.
 */
package tv.elvelin.connector.media;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MediaInfoCreator;
import unnamed.MediaType;

public class MediaInfo implements Parcelable {
    public static final Creator<MediaInfo> CREATOR = new MediaInfoCreator();
    private String guid;
    private String parentId;
    private String title;
    private String imageUrl;
    private MediaType type;
    private int flags;


    public MediaInfo() {
        guid = "";
        parentId = "";
        title = "";
        imageUrl = "";
        type = MediaType.UNKNOWN;
    }

    /**
     * Field order must match writeToParcel exactly; the type travels as its enum name and is
     * looked up with valueOf.
     */
    private MediaInfo(Parcel parcel) {
        guid = parcel.readString();
        parentId = parcel.readString();
        title = parcel.readString();
        imageUrl = parcel.readString();
        type = MediaType.valueOf(parcel.readString());
        flags = parcel.readInt();
    }

    public MediaInfo(Parcel parcel, MediaInfoCreator creator) {
        this(parcel);
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        if (guid != null) {
            this.guid = guid;
        }
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        if (parentId != null) {
            this.parentId = parentId;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        if (imageUrl != null) {
            this.imageUrl = imageUrl;
        }
    }

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Tests bit 1, the same bit that FLAG_ONE names.
     */
    public boolean hasFlagOne() {
        return (flags & 1) > 0;
    }
    private static final int FLAG_ONE = 1;

    public void setFlagOne(boolean isp) {
        if(isp) {
            flags |= FLAG_ONE;
        } else {
            // Clears only this bit: with flags 3, 3 & ~1 leaves 2, so the second flag stays set.
            flags &= ~ FLAG_ONE;
        }
    }

    private static final int FLAG_TWO = 2;

    public boolean hasFlagTwo() {
        return (flags & FLAG_TWO) > 0;
    }

    public void setFlagTwo(boolean isp) {
        if(isp) {
            flags |= FLAG_TWO;
        } else {
            flags &= ~ FLAG_TWO;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(parentId);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(type.toString());
        dest.writeInt(this.flags);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MediaInfo) {
            MediaInfo mediaInfo = (MediaInfo) o;
            return mediaInfo.guid.equals(guid) && mediaInfo.parentId.equals(parentId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, guid "a" (hash 97) and parentId "b" (hash 98) give (97 + 98) * 31 + 13 =
        // 6058. Equal objects share both strings, so they get equal codes.
        return (guid.hashCode() + parentId.hashCode()) * 31 + 13;
    }

    /**
     * Returns false if any key is missing or the type name is unknown; fields assigned before the
     * failing key keep their new values, so a false result can leave the object partly updated.
     */
    public boolean parseJson(JSONObject object) {
        try {
            guid = object.getString("guid");
            // The JSON key is parentID, with a capital D, here and in toJson.
            parentId = object.getString("parentID");
            title = object.getString("title");
            imageUrl = object.getString("imageUrl");
            type = MediaType.valueOf(object.getString("type"));
            flags = object.getInt("flags");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("guid", guid);
        json.put("parentID", parentId);
        json.put("title", title);
        json.put("imageUrl", imageUrl);
        json.put("type", type);
        json.put("flags", flags);
        return json;
    }
}
