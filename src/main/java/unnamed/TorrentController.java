/*
 * Starts and binds the torrent service, and clears this object's notification when the service
 * session reports shutdown or a STATE event whose description matches 0. start() starts the
 * service and then binds; stop() unbinds and then stops. Once binding reports onConnected, the
 * controller takes the service's messenger and registers itself as its listener, and on
 * onDisconnected it drops the messenger again. Most playback callbacks are empty.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.TorrentService;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class TorrentController implements ServiceConnectionCallback, PlaybackListener, SessionListener {
    private final TorrentServiceConnection serviceBinder;
    private final Intent serviceIntent;
    private final Context context;
    private final NotificationHelper notifier;

    private ServiceMessenger session;

    public TorrentController(Context context) {
        // The application context outlives any activity that created this controller, so holding
        // it keeps no activity alive.
        this.context = context.getApplicationContext();
        this.serviceIntent = new Intent(this.context, TorrentService.class);
        this.serviceBinder = new TorrentServiceConnection();
        this.notifier = new NotificationHelper(context);
    }

    public void start() {
        context.startService(serviceIntent);
        serviceBinder.bind(context, this);
    }

    public void stop() {
        serviceBinder.unbind(context);
        context.stopService(serviceIntent);
    }

    @Override
    public void onConnected() {
        session = serviceBinder.getTorrentManager();
        session.setListener(this);
    }

    @Override
    public void onDisconnected() {
        session.clearListener();
        session = null;
    }

    @Override
    public void onReady() {}

    @Override
    public void onPlaying() {}

    @Override
    public void onShutdown() {
        notifier.cancel();
    }

    @Override
    public void onMediaInfoChanged(MediaInfo info) {}

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {}

    @Override
    public void onEvent(BundleCommand event) {
        // Only STATE events are handled; every other type passes through the switch untouched.
        switch (event.getType()) {
            case STATE:
                final String status = event.getArgument(CommandArg.STATE_DESCRIPTION);
                handleStatus(status);
                break;
        }
    }

    private void handleStatus(String status) {
        // IntMatchUtils decides whether the text matches 0, and in that case the notification is
        // removed.
        if (IntMatchUtils.matchesInt(status, 0)) {
            notifier.cancel();
        }
    }
}
