/*
 * Parcelable creator for ParcelableNetworkDevice; each parcel goes with this creator to the
 * device's parcel constructor, and newArray only allocates.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public final class NetworkDeviceCreator implements Parcelable.Creator<ParcelableNetworkDevice> {

    @Override
    public ParcelableNetworkDevice createFromParcel(Parcel source) {
        return new ParcelableNetworkDevice(source, this);
    }

    @Override
    public ParcelableNetworkDevice[] newArray(int size) {
        return new ParcelableNetworkDevice[size];
    }

}
