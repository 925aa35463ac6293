package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.connector.media.MediaFile;

/**
 * Parcelable creator for MediaFile.
 */
public final class MediaFileCreator implements Parcelable.Creator<MediaFile> {

    @Override
    public MediaFile createFromParcel(Parcel parcel) {
        return new MediaFile(parcel, this);
    }

    @Override
    public MediaFile[] newArray(int size) {
        return new MediaFile[size];
    }
}
