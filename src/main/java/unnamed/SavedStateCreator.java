/*
 * Parcelable.Creator for PlayerPlaybackControl.SavedState. createFromParcel builds a SavedState
 * from the parcel with null as the second argument, and newArray allocates an array of the
 * requested size with every slot null. The public helpers do the work, and the overrides only
 * delegate to them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.player.view.PlayerPlaybackControl;

public final class SavedStateCreator implements Parcelable.Creator<PlayerPlaybackControl.SavedState> {

    public PlayerPlaybackControl.SavedState readSavedState(Parcel parcel) {
        return new PlayerPlaybackControl.SavedState(parcel, null);
    }

    public PlayerPlaybackControl.SavedState[] newSavedStateArray(int i) {
        return new PlayerPlaybackControl.SavedState[i];
    }

    @Override
    public PlayerPlaybackControl.SavedState createFromParcel(final Parcel parcel) {
        return readSavedState(parcel);
    }

    @Override
    public PlayerPlaybackControl.SavedState[] newArray(final int i) {
        return newSavedStateArray(i);
    }

}
