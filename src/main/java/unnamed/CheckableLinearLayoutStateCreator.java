/*
 * Parcelable creator that rebuilds CheckableLinearLayout.SavedState objects from a Parcel and
 * makes arrays of them. The untyped Creator methods hand off to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.views.CheckableLinearLayout;

public final class CheckableLinearLayoutStateCreator implements Parcelable.Creator {
    public CheckableLinearLayout.SavedState newSavedState(final Parcel parcel) {
        return new CheckableLinearLayout.SavedState(parcel, null);
    }

    public CheckableLinearLayout.SavedState[] newSavedStateArray(final int size) {
        return new CheckableLinearLayout.SavedState[size];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return newSavedState(source);
    }

    @Override
    public Object[] newArray(final int i) {
        // The array really is a SavedState array, so callers may cast it to that type.
        return newSavedStateArray(i);
    }
}
