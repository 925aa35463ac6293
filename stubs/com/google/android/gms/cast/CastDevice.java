// Stand-in for Google Play services' CastDevice (not served here). Besides naming the device, it
// is the device: the receiver state that RemoteMediaPlayer's commands change (the loaded media,
// player state, position clock and volume). A run makes one, puts it in a media route's extras and
// announces the route through the MediaRouter stand-in.
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

public class CastDevice implements Parcelable {

    static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    public static final Creator<CastDevice> CREATOR = new Creator<CastDevice>() {
        @Override
        public CastDevice createFromParcel(Parcel in) {
            return new CastDevice(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public CastDevice[] newArray(int size) {
            return new CastDevice[size];
        }
    };

    private final String deviceId;
    private final String friendlyName;
    private final String modelName;
    private final String deviceVersion;
    private volatile boolean online = true;

    // Receiver state, guarded by this.
    String runningApp;
    MediaInfo media;
    int playerState = MediaStatus.PLAYER_STATE_IDLE;
    long positionMs;
    long playingSince;
    double volume = 1.0;
    long mediaLengthMs;

    public CastDevice(String deviceId, String friendlyName, String modelName, String deviceVersion) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.deviceVersion = deviceVersion;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        return extras == null ? null : (CastDevice) extras.getParcelable(EXTRA_CAST_DEVICE);
    }

    public void putInBundle(Bundle extras) {
        extras.putParcelable(EXTRA_CAST_DEVICE, this);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** What is loaded, and its state and volume, as the device would show them. */
    public synchronized MediaInfo getMedia() {
        return media;
    }

    public synchronized int getPlayerState() {
        return playerState;
    }

    public synchronized double getVolume() {
        return volume;
    }

    /** The length of what is loaded, set by the run: the stand-in does not open the stream. */
    public synchronized void setMediaLength(long millis) {
        mediaLengthMs = millis;
    }

    synchronized long position() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING
                ? positionMs + SystemClock.elapsedRealtime() - playingSince : positionMs;
    }

    synchronized void setPlayerState(int state) {
        positionMs = position();
        playingSince = SystemClock.elapsedRealtime();
        playerState = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(friendlyName);
        dest.writeString(modelName);
        dest.writeString(deviceVersion);
    }
}
