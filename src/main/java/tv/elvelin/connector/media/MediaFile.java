/*
 * Groups one media item's metadata with the resources that can play it, and moves both through
 * Android parcels. Identity comes from the metadata alone, so two files with different resources
 * but the same guid and parent id are equal. Resources keep their insertion order, and the first
 * one is the primary resource.
 */
package tv.elvelin.connector.media;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MediaFileCreator;
import unnamed.MediaResourceList;

/**
 * Represents collection of different resources associated with the same media
 */
public class MediaFile implements Parcelable {
    private MediaInfo info;
    private final MediaResourceList resources;

    public MediaFile() {
        info = new MediaInfo();
        resources = new MediaResourceList();
    }

    /**
     * Reads in the order writeToParcel writes: the info, a resource count, then that many
     * resources.
     */
    private MediaFile(Parcel parcel) {
        this();
        ClassLoader loader = getClass().getClassLoader();
        info = parcel.readParcelable(loader);
        int resSize = parcel.readInt();
        for (int index = 0; index < resSize; index++) {
            resources.addResource((MediaResource) parcel.readParcelable(loader));
        }
    }

    public MediaFile(Parcel parcel, MediaFileCreator creator) {
        this(parcel);
    }

    public MediaInfo getInfo() {
        return info;
    }

    public void setInfo(MediaInfo info) {
        // A null argument is replaced, so info stays non-null for equals and hashCode.
        this.info = info == null ? new MediaInfo() : info;
    }

    public void addResource(MediaResource resource) {
        // Skips a resource equal to one already held, compared by mediaKey and URL map.
        if (!resources.getResources().contains(resource)) {
            resources.addResource(resource);
        }
    }

    public MediaResourceList getResources() {
        return resources;
    }

    public MediaResource getPrimaryResource() {
        // Returns null for an empty list rather than throwing.
        return resources.getResources().isEmpty() ? null : resources.getResources().get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MediaFile) {
            MediaFile mediaFile = (MediaFile) o;
            return mediaFile.info.equals(info);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
        dest.writeInt(resources.getResources().size());
        for (MediaResource resource : resources.getResources()) {
            dest.writeParcelable(resource, flags);
        }
    }

    public static final Creator<MediaFile> CREATOR = new MediaFileCreator();
}
