package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.player.PlayerFragmentActivity;
import tv.elvelin.receivers.InternalPlayerStateReceiver;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.data.media.PlayerVolumeData;

/**
 * The phone's own player. SEND_DATA opens the player screen on the media; other commands go to
 * the open player as "tv.elvelin.internal.player.command" broadcasts, and its
 * "tv.elvelin.internal.player.state" broadcasts come back as state, position, duration, media and
 * the GET_VOLUME answer.
 */
public class LocalPlayerController extends AbstractPlayerController<Context> implements PlaybackEventListener {

    private final InternalPlayerStateReceiver stateReceiver = new InternalPlayerStateReceiver();
    private volatile boolean launched;
    private PlaybackState state;
    private MediaFile media;
    private int position;
    private int duration;

    public LocalPlayerController(Context context) {
        super(context);
        stateReceiver.setListener(this);
        IntentFilter filter = new IntentFilter("tv.elvelin.internal.player.state");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(stateReceiver, filter);
        }
    }

    private static String mimeOf(MediaFile file) {
        switch (file.getInfo().getType()) {
            case IMAGE:
                return "image/jpeg";
            case AUDIO:
                return "audio/mpeg";
            default:
                return "video/mp4";
        }
    }

    private void openPlayer(PlayerCommand command) {
        MediaFile file = command.getParameter(PlayerParameter.METADATA, MediaFile.class);
        if (file == null || file.getPrimaryResource() == null) {
            sendResponse(command.getPlayerType(), StatusCode.ERROR_CAN_NOT_PARSE_DATA);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(getTarget(), PlayerFragmentActivity.class);
        intent.setDataAndType(Uri.parse(file.getPrimaryResource().getUrl()), mimeOf(file));
        Bundle media = new Bundle();
        media.putParcelable("elvelin_media_file", file);
        intent.putExtra("elvelin_media_file", media);
        // An open player screen gets the media through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getTarget().startActivity(intent);
        sendResponse(command.getPlayerType(), StatusCode.OK);
    }

    /**
     * Passes the command to the open player; with none open there is nothing to control.
     */
    private boolean forward(PlayerCommand command) {
        if (!launched) {
            sendResponse(command.getPlayerType(), StatusCode.ERROR);
            return false;
        }
        Intent intent = new Intent("tv.elvelin.internal.player.command");
        intent.setPackage(getTarget().getPackageName());
        intent.putExtras(command.toBundle());
        getTarget().sendBroadcast(intent);
        return true;
    }

    @Override
    public void handleCommand(Command<? extends CommandParameter> request) {
        PlayerCommand command = (PlayerCommand) request;
        PlayerCommandType commandType = command.getPlayerType();
        switch (commandType) {
            case IS_REACHABLE:
            case SLIDE_SHOW:
                sendResponse(commandType, StatusCode.OK);
                break;
            case SEND_DATA:
                openPlayer(command);
                break;
            case PLAY:
            case PAUSE:
            case STOP:
            case SEEK:
            case SET_VOLUME:
            case CLOSE:
                if (forward(command)) {
                    sendResponse(commandType, StatusCode.OK);
                }
                break;
            case GET_VOLUME:
                // Answered when the player reports its volume.
                forward(command);
                break;
            case START_TRACKING:
            case STOP_TRACKING:
                break;
            case GET_STATUS:
                if (state != null) {
                    notifyPlaybackState(state);
                }
                notifyDuration(duration);
                notifyPosition(position);
                if (media != null) {
                    notifyMediaInfo(media.getInfo());
                }
                break;
            default:
                sendResponse(commandType, StatusCode.ERROR_NOT_SUPPORTED);
        }
    }

    @Override
    public void onMediaChanged(MediaFile media) {
        this.media = media;
        if (media != null) {
            notifyMediaInfo(media.getInfo());
        }
    }

    @Override
    public void onStateChanged(PlaybackState state) {
        this.state = state;
        notifyPlaybackState(state);
    }

    @Override
    public void onVolumeChanged(PlayerVolumeData volume) {
        CommandResult<PlayerParameter> result = CommandResult.create(PlayerCommandType.GET_VOLUME);
        result.setValue(volume);
        dispatch(result);
    }

    @Override
    public void onPositionChanged(int position) {
        this.position = position;
        notifyPosition(position);
    }

    /**
     * The player screen closing leaves nothing to play.
     */
    @Override
    public void onPlayingChanged(boolean isPlaying) {
        launched = isPlaying;
        if (!isPlaying) {
            onStateChanged(new PlaybackState(PlaybackState.Condition.NO_MEDIA, false));
        }
    }

    /**
     * The state broadcast's "duration" arrives here.
     */
    @Override
    public void onBufferChanged(int duration) {
        this.duration = duration;
        notifyDuration(duration);
    }

    @Override
    public void shutdown() {
        try {
            getTarget().unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {
            AppLog.writeToFile("LocalPlayerController", "No receiver registered!");
        }
        super.shutdown();
    }
}
