/*
 * Parcelable creator that rebuilds TextEditLayout.SavedState from a parcel, passing null as the
 * second constructor argument, and allocates typed arrays for the framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.views.material.TextEditLayout;

public final class TextEditLayoutStateCreator implements Parcelable.Creator<TextEditLayout.SavedState> {

    @Override
    public TextEditLayout.SavedState createFromParcel(Parcel source) {
        return new TextEditLayout.SavedState(source, null);
    }

    @Override
    public TextEditLayout.SavedState[] newArray(int size) {
        return new TextEditLayout.SavedState[size];
    }
}
