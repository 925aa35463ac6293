/*
 * Parcelable creator for volume data: createFromParcel builds a PlayerVolumeData from the parcel
 * with a null second argument, and newArray returns a typed array of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import tv.elvelin.services.control.data.media.PlayerVolumeData;

public final class PlayerVolumeDataCreator implements Parcelable.Creator {
  public PlayerVolumeData readVolume(Parcel source) {
    return new PlayerVolumeData(source, null);
  }

  public PlayerVolumeData[] newVolumeArray(int size) {
    return new PlayerVolumeData[size];
  }

  @Override
  public Object createFromParcel(Parcel p) {
    return readVolume(p);
  }

  @Override
  public Object[] newArray(int size) {
    return newVolumeArray(size);
  }
}
