package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.connector.media.MediaInfo;

/**
 * Parcelable creator for MediaInfo.
 */
public final class MediaInfoCreator implements Parcelable.Creator<MediaInfo> {

    @Override
    public MediaInfo createFromParcel(Parcel parcel) {
        return new MediaInfo(parcel, this);
    }

    @Override
    public MediaInfo[] newArray(int size) {
        return new MediaInfo[size];
    }
}
