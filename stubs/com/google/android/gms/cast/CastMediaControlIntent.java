// Stand-in for Google Play services' CastMediaControlIntent (not served here).
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";

    public static String categoryForRemotePlayback() {
        return "com.google.android.gms.cast.CATEGORY_CAST_REMOTE_PLAYBACK";
    }
}
