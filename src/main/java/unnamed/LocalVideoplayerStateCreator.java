/*
 * Parcelable creator that rebuilds LocalVideoplayerState by passing the parcel and this creator to
 * the state's constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.services.renderer.LocalVideoplayerState;

public final class LocalVideoplayerStateCreator implements Parcelable.Creator<LocalVideoplayerState> {

    @Override
    public LocalVideoplayerState createFromParcel(final Parcel in) {
        return new LocalVideoplayerState(in, this);
    }

    @Override
    public LocalVideoplayerState[] newArray(final int size) {
        return new LocalVideoplayerState[size];
    }
}
