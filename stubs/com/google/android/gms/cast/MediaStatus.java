// Stand-in for Google Play services' MediaStatus (not served here): a snapshot of the receiver.
package com.google.android.gms.cast;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    private final int playerState;
    private final MediaInfo mediaInfo;
    private final double streamVolume;

    MediaStatus(int playerState, MediaInfo mediaInfo, double streamVolume) {
        this.playerState = playerState;
        this.mediaInfo = mediaInfo;
        this.streamVolume = streamVolume;
    }

    public int getPlayerState() {
        return playerState;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public double getStreamVolume() {
        return streamVolume;
    }
}
