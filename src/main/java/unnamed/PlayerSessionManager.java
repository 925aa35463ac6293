package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

/**
 * The service's own client of the current player: it shows the playback notification while the
 * player plays or pauses, and turns its buttons ("notification_action" 1 play, 2 pause, 3 stop,
 * 4 resume, 5 close) into player commands.
 */
public class PlayerSessionManager implements PlayerListener {

    private final ControlServiceSession session = new ControlServiceSession();
    private final PlayerServiceClient player = new PlayerServiceClient();
    private PlaybackNotification notification;
    private Context context;

    public void start(Context context, Messenger messenger) {
        this.context = context;
        player.setListener(this);
        player.setEnabled(true);
        session.sendRequest(player);
        session.connect(messenger.getBinder());
    }

    /**
     * Returns true only for a notification button; any other intent, or none, is left to the
     * service.
     */
    public boolean handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("notification_action") || !player.isRegistered()) {
            return false;
        }
        switch (intent.getIntExtra("notification_action", 0)) {
            case 1:
            case 4:
                player.play();
                break;
            case 2:
                player.pause();
                break;
            case 3:
                player.stop();
                break;
            case 5:
                player.stop();
                restoreServiceNotification();
                break;
        }
        return true;
    }

    /**
     * Built on first use, so the service starts before any notification view exists.
     */
    private PlaybackNotification notification() {
        if (notification == null) {
            notification = new PlaybackNotification(context);
        }
        return notification;
    }

    private void restoreServiceNotification() {
        if (notification != null) {
            notification.notifyIfPending(context);
        }
    }

    public void shutdown() {
        session.disconnect();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        switch (state.getCondition()) {
            case PLAYING:
            case PAUSED:
                notification().setPlaying(state.getCondition() == PlaybackState.Condition.PLAYING);
                notification().show();
                break;
            case STOPPED:
            case NO_MEDIA:
                restoreServiceNotification();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMediaInfoChanged(MediaInfo info) {
        if (info != null) {
            notification().setTitle(info.getTitle());
        }
    }

    @Override
    public void onResult(CommandResult<?> result) {
    }

    @Override
    public void onVolume(int value) {
    }

    @Override
    public void onSeek(int value) {
    }
}
