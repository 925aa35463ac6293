/*
 * Immutable volume level passed between Android components as a Parcelable, holding a current
 * value and a maximum that defaults to 100. The public constructors reject a current value outside
 * 0..max. The parcel constructor reads the two ints back in the same order that writeToParcel
 * writes them.
 */
package tv.elvelin.services.control.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PlayerVolumeDataCreator;

public class PlayerVolumeData implements Parcelable {
    public static final Parcelable.Creator<PlayerVolumeData> CREATOR = new PlayerVolumeDataCreator();

    private final int currentVolume;
    private final int maxVolume;

    public PlayerVolumeData(int currentVolume) {
        this(currentVolume, 100);
    }

    public PlayerVolumeData(int currentVolume, int maxVolume) {
        // Example: (50) gives 50 of 100, while (120, 100) or (-1, 100) throws. A negative max
        // makes every current value fail, since no value can be both at least 0 and at most max.
        if (currentVolume > maxVolume || currentVolume < 0) {
            throw new IllegalArgumentException("Current volume value cann't be grater than max volume value or lower than 0.");
        }

        this.currentVolume = currentVolume;
        this.maxVolume = maxVolume;
    }

    private PlayerVolumeData(Parcel in) {
        currentVolume = in.readInt();
        maxVolume = in.readInt();
    }

    public PlayerVolumeData(Parcel in, PlayerVolumeDataCreator creator) {
        // Delegates to the private Parcel reader and does not read the creator argument.
        this(in);
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentVolume);
        dest.writeInt(maxVolume);
    }
}
