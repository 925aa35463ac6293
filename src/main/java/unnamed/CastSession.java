/*
 * Bundles what one Cast connection needs: the device, API client and remote media player that
 * callers set, plus a state tracker and status poller it creates itself. On each pass the poller
 * reads the player from this session and feeds the tracker, which forwards changes to the listener
 * passed in here.
 */
package unnamed;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;

public class CastSession {
    private final PlaybackStateTracker stateTracker;
    private final StatusPoller poller;
    private CastDevice device;
    private RemoteMediaPlayer mediaPlayer;
    private GoogleApiClient apiClient;

    public CastSession(CastPlaybackListener playbackProcessor) {
        this.stateTracker = new PlaybackStateTracker(playbackProcessor);
        // Created but not started; polling begins only when its start is called.
        this.poller = new StatusPoller(this);
    }

    public RemoteMediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    public void setDevice(CastDevice device) {
        this.device = device;
    }

    public void setMediaPlayer(RemoteMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public GoogleApiClient getApiClient() {
        return this.apiClient;
    }

    public CastDevice getDevice() {
        return this.device;
    }

    public StatusPoller getPoller() {
        return this.poller;
    }

    public PlaybackStateTracker getStateTracker() {
        return this.stateTracker;
    }

    /**
     * True only when both the API client and the media player have been set.
     */
    public boolean isReady() {
        return (this.apiClient == null || this.mediaPlayer == null) ? false : true;
    }
}
