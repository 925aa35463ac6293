/*
 * Describes one playable resource of a media item: a name, a key, and a map from quality level to
 * URL, with one quality selected. getUrl returns the URL stored under the selected quality, so the
 * selection should point at a filled entry. putUrl selects the first quality that gets a URL, and
 * setQuality refuses any quality without one.
 */
package tv.elvelin.connector.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.EnumMap;
import java.util.Map;

import unnamed.MediaQuality;
import unnamed.MediaResourceCreator;

public class MediaResource implements Parcelable {
    public static final Creator<MediaResource> CREATOR = new MediaResourceCreator();
    private final String mediaName;
    private final String mediaKey;
    private MediaQuality quality = MediaQuality.NO_QUALITY;
    private final Map<MediaQuality, String> qualityUrls;

    public MediaResource(String resourceUrl, String resourceName) {
        mediaName = resourceName;
        mediaKey = resourceUrl;
        qualityUrls = new EnumMap<>(MediaQuality.class);
    }

    /**
     * Reads in writeToParcel's order: name, key, selected quality, then a count followed by that
     * many quality and URL pairs.
     */
    private MediaResource(Parcel parcel) {
        qualityUrls = new EnumMap<>(MediaQuality.class);
        mediaName = parcel.readString();
        mediaKey = parcel.readString();
        quality = MediaQuality.fromValue(parcel.readString());

        int count = parcel.readInt();
        for (int index = 0; index < count; index++) {
            qualityUrls.put(MediaQuality.fromValue(parcel.readString()),
                    parcel.readString());
        }
    }

    public MediaResource(Parcel parcel, MediaResourceCreator creator) {
        this(parcel);
    }

    public MediaQuality getQuality() {
        return quality;
    }

    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Stores the URL under the current selection, which is still NO_QUALITY on a new
            // resource.
            qualityUrls.put(quality, url);
        }
    }

    public void setQuality(MediaQuality quality) {
        if (qualityUrls.containsKey(quality)) {
            this.quality = quality;
        }
    }

    public void putUrl(MediaQuality key, String url) {
        if (!TextUtils.isEmpty(url)) {
            qualityUrls.put(key, url);
            // On a new resource, putUrl(A, "u1") selects A because the map has no NO_QUALITY
            // entry; a later putUrl(B, "u2") keeps A selected, since A now has a URL.
            if (!qualityUrls.containsKey(quality)) {
                quality = key;
            }
        }
    }

    public String getUrl() {
        return qualityUrls.get(quality);
    }

    public Map<MediaQuality, String> getUrls() {
        return qualityUrls;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMediaName() {
        return mediaName;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MediaResource) {
            MediaResource res = (MediaResource) o;
            // Name and selected quality are left out, so resources that differ only in those are
            // equal.
            return mediaKey.equals(res.mediaKey) && qualityUrls.equals(res.qualityUrls);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (mediaKey.hashCode() + qualityUrls.hashCode()) * 31 + 13;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaName);
        dest.writeString(mediaKey);
        dest.writeString(quality.getValue());
        dest.writeInt(qualityUrls.size());
        for (MediaQuality key : qualityUrls.keySet()) {
            dest.writeString(key.getValue());
            dest.writeString(qualityUrls.get(key));
        }
    }
}
