package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.playlist.mediaproducer.ContentProducer;

/**
 * Parcelable creator for ContentProducer.
 */
public final class ContentProducerCreator implements Parcelable.Creator<ContentProducer> {

    @Override
    public ContentProducer createFromParcel(Parcel parcel) {
        return new ContentProducer(parcel);
    }

    @Override
    public ContentProducer[] newArray(int size) {
        return new ContentProducer[size];
    }
}
