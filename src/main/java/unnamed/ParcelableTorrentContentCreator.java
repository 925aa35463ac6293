/*
 * Rebuilds ParcelableTorrentContent objects from a Parcel by passing the parcel and this creator
 * to its constructor, and allocates arrays of them for the Parcelable framework; new arrays hold
 * only nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.services.torrent.aceclient.tcp.message.ParcelableTorrentContent;

public final class ParcelableTorrentContentCreator implements Parcelable.Creator<ParcelableTorrentContent> {
    @Override
    public ParcelableTorrentContent createFromParcel(Parcel dest) {
        return create(dest);
    }

    public ParcelableTorrentContent create(Parcel dest) {
        return new ParcelableTorrentContent(dest, this);
    }

    @Override
    public ParcelableTorrentContent[] newArray(int size) {
        return createArray(size);
    }

    public ParcelableTorrentContent[] createArray(int size) {
        return new ParcelableTorrentContent[size];
    }
}
