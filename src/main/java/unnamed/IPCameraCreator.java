package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

/**
 * Parcelable creator for IPCamera. Each public method delegates to its internal counterpart.
 */
public final class IPCameraCreator implements Parcelable.Creator<IPCamera> {

    public IPCamera createFromParcelInternal(Parcel parcel) {
        return new IPCamera(parcel, this);
    }

    public IPCamera[] newArrayInternal(int size) {
        return new IPCamera[size];
    }

    @Override
    public IPCamera createFromParcel(Parcel parcel) {
        return createFromParcelInternal(parcel);
    }

    @Override
    public IPCamera[] newArray(int size) {
        return newArrayInternal(size);
    }
}
