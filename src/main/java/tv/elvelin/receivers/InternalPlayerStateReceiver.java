/*
 * Unpacks player state broadcasts into typed callbacks on a single PlaybackEventListener. Six
 * extras are checked, each on its own: status, position, duration, data, launched and volume. One
 * broadcast can therefore fire several callbacks, always in that order. Without a listener every
 * dispatch does nothing.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.data.media.PlayerVolumeData;

import unnamed.PlaybackEventListener;

public class InternalPlayerStateReceiver extends BroadcastReceiver {

    private PlaybackEventListener listener;

    private void dispatchPosition(final int position) {
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    /**
     * The "data" Parcelable must be a MediaFile, since it is cast here.
     */
    private void dispatchMedia(final Parcelable playerMedia) {
        if (listener != null) {
            listener.onMediaChanged((MediaFile) playerMedia);
        }
    }

    private void dispatchState(final PlaybackState state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void dispatchLaunched(final boolean isLaunched) {
        if (listener != null) {
            listener.onPlayingChanged(isLaunched);
        }
    }

    /**
     * The duration extra is reported through onBufferChanged.
     */
    private void dispatchDuration(final int duration) {
        if (listener != null) {
            listener.onBufferChanged(duration);
        }
    }

    /**
     * The "volume" Parcelable must be a PlayerVolumeData.
     */
    private void dispatchVolume(final Parcelable playerVolumeData) {
        if (listener != null) {
            listener.onVolumeChanged((PlayerVolumeData) playerVolumeData);
        }
    }

    public void setListener(final PlaybackEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.hasExtra("status")) {
            // Status arrives as a nested Bundle that PlaybackState.fromBundle rebuilds.
            PlaybackState state = PlaybackState.fromBundle(intent.getBundleExtra("status"));

            dispatchState(state);
        }

        if (intent.hasExtra("position")) {
            // The default 0 applies only if the extra exists but is not an int, since hasExtra is
            // checked first.
            int position = intent.getIntExtra("position", 0);
            dispatchPosition(position);
        }

        if (intent.hasExtra("duration")) {
            int duration = intent.getIntExtra("duration", 0);
            dispatchDuration(duration);
        }

        if (intent.hasExtra("data")) {
            Parcelable mediaData = intent.getParcelableExtra("data");
            dispatchMedia(mediaData);
        }

        if (intent.hasExtra("launched")) {
            boolean isLaunched = intent.getBooleanExtra("launched", false);
            dispatchLaunched(isLaunched);
        }

        if (intent.hasExtra("volume")) {
            Parcelable volumeData = intent.getParcelableExtra("volume");
            dispatchVolume(volumeData);
        }
    }
}
