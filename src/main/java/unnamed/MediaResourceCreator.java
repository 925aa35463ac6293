package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.connector.media.MediaResource;

/**
 * Parcelable creator for MediaResource.
 */
public final class MediaResourceCreator implements Parcelable.Creator<MediaResource> {

    @Override
    public MediaResource createFromParcel(Parcel parcel) {
        return new MediaResource(parcel, this);
    }

    @Override
    public MediaResource[] newArray(int size) {
        return new MediaResource[size];
    }
}
