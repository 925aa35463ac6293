// Stand-in for Google Play services' RemoteMediaPlayer (not served here). Each command changes
// the CastDevice stand-in of the client's session (load, play, pause, stop, seek, volume); status
// and position are read back from it. Commands fail while the client is not connected or no
// receiver application runs.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    public interface MediaChannelResult extends Result {
    }

    private volatile CastDevice device;

    public String getNamespace() {
        return "urn:x-cast:com.google.cast.media";
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    private PendingResult<MediaChannelResult> result(final boolean ok) {
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return new Status(ok ? 0 : 2100);
            }
        });
    }

    private CastDevice attach(GoogleApiClient client) {
        if (!client.isConnected()) {
            return null;
        }
        CastDevice target = client.getCastOptions().getDevice();
        synchronized (target) {
            if (target.runningApp == null) {
                return null;
            }
        }
        device = target;
        return target;
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo media, boolean autoplay) {
        CastDevice target = attach(client);
        if (target == null) {
            return result(false);
        }
        synchronized (target) {
            target.media = media;
            target.positionMs = 0;
            target.setPlayerState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
        }
        return result(true);
    }

    private PendingResult<MediaChannelResult> changeState(GoogleApiClient client, int state) {
        CastDevice target = attach(client);
        if (target == null) {
            return result(false);
        }
        synchronized (target) {
            if (target.media == null) {
                return result(false);
            }
            target.setPlayerState(state);
            if (state == MediaStatus.PLAYER_STATE_IDLE) {
                target.media = null;
                target.positionMs = 0;
            }
        }
        return result(true);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return changeState(client, MediaStatus.PLAYER_STATE_PLAYING);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return changeState(client, MediaStatus.PLAYER_STATE_PAUSED);
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return changeState(client, MediaStatus.PLAYER_STATE_IDLE);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        CastDevice target = attach(client);
        if (target == null) {
            return result(false);
        }
        synchronized (target) {
            if (target.media == null) {
                return result(false);
            }
            target.setPlayerState(target.playerState);
            target.positionMs = position;
        }
        return result(true);
    }

    public PendingResult<MediaChannelResult> setStreamVolume(GoogleApiClient client, double volume) {
        CastDevice target = attach(client);
        if (target == null || volume < 0 || volume > 1) {
            return result(false);
        }
        synchronized (target) {
            target.volume = volume;
        }
        return result(true);
    }

    public MediaStatus getMediaStatus() {
        CastDevice target = device;
        if (target == null) {
            return null;
        }
        synchronized (target) {
            return new MediaStatus(target.playerState, target.media, target.volume);
        }
    }

    /**
     * The length the run set on the device, while media is loaded.
     */
    public long getStreamDuration() {
        CastDevice target = device;
        if (target == null) {
            return 0;
        }
        synchronized (target) {
            return target.media == null ? 0 : target.mediaLengthMs;
        }
    }

    public long getApproximateStreamPosition() {
        CastDevice target = device;
        return target == null ? 0 : target.position();
    }
}
