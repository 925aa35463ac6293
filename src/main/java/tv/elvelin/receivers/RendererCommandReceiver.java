package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState.Condition;
import tv.elvelin.services.renderer.LocalVideoplayerState;

import unnamed.CommandResult;
import unnamed.LocalPlayerController;
import unnamed.MediaFileBuilder;
import unnamed.MediaType;
import unnamed.PlayerCommand;
import unnamed.PlayerCommandType;
import unnamed.PlayerIntentKeys;
import unnamed.PlayerListener;
import unnamed.PlayerParameter;

/**
 * The phone's renderer (ElveLinPlayer) sends its play, pause, stop, close and seek here; they go
 * to the phone's own player, whose state goes back to the renderer as a LocalVideoplayerState.
 */
public class RendererCommandReceiver extends BroadcastReceiver implements PlayerListener {

    /**
     * Kept for the application's life, so that it hears the player's state between commands.
     */
    private static RendererCommandReceiver bridge;

    private LocalPlayerController player;
    private String url;
    private Condition condition = Condition.NO_MEDIA;
    private boolean image;
    private int duration;
    private int position;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (bridge == null || bridge.player.getTarget() != context.getApplicationContext()) {
            bridge = new RendererCommandReceiver();
            bridge.player = new LocalPlayerController(context.getApplicationContext());
            bridge.player.setListener(bridge);
        }
        bridge.player.handleCommand(bridge.commandFor(intent));
    }

    /**
     * Play on the media the player has paused resumes it; any other play opens the player on the
     * media. The seek position comes in milliseconds and goes on in seconds.
     */
    private PlayerCommand commandFor(Intent intent) {
        String action = intent.getAction();
        if (PlayerIntentKeys.ACTION_PAUSE.toString().equals(action)) {
            return new PlayerCommand(PlayerCommandType.PAUSE);
        } else if (PlayerIntentKeys.ACTION_STOP.toString().equals(action)) {
            return new PlayerCommand(PlayerCommandType.STOP);
        } else if (PlayerIntentKeys.ACTION_CLOSE.toString().equals(action)) {
            return new PlayerCommand(PlayerCommandType.CLOSE);
        }
        PlayerCommand command;
        if (PlayerIntentKeys.ACTION_SEEK.toString().equals(action)) {
            command = new PlayerCommand(PlayerCommandType.SEEK);
            command.setParameter(PlayerParameter.POSITION, intent.getIntExtra(PlayerIntentKeys.KEY_SEEKPOSITION.toString(), 0) / 1000);
        } else if (condition == Condition.PAUSED && intent.getStringExtra(PlayerIntentKeys.KEY_URL.toString()).equals(url)) {
            command = new PlayerCommand(PlayerCommandType.PLAY);
        } else {
            url = intent.getStringExtra(PlayerIntentKeys.KEY_URL.toString());
            String mime = PlayerIntentKeys.ACTION_PLAY_IMAGE.toString().equals(action) ? "image/jpeg"
                    : intent.getBooleanExtra(PlayerIntentKeys.KEY_IS_AUDIO.toString(), false) ? "audio/mpeg" : "video/mp4";
            command = new PlayerCommand(PlayerCommandType.SEND_DATA);
            command.setParameter(PlayerParameter.METADATA, new MediaFileBuilder(url, mime)
                    .setTitle(intent.getStringExtra(PlayerIntentKeys.KEY_TITLE.toString())).build());
        }
        return command;
    }

    /**
     * Each state carries the last duration and position, in milliseconds, with the player's last
     * condition.
     */
    private void sendState() {
        LocalVideoplayerState state = new LocalVideoplayerState();
        state.setDuration(duration * 1000);
        state.setPosition(position * 1000);
        state.setPauseStateCheck(condition == Condition.PAUSED);
        state.setBuffering(condition == Condition.BUFFERING || condition == Condition.INITIALIZING);
        state.setEnded(condition == Condition.STOPPED || condition == Condition.NO_MEDIA || condition == Condition.DEINITIALIZING);
        Intent intent = new Intent((image ? PlayerIntentKeys.ACTION_IMAGE_STATE_CHANGED
                : PlayerIntentKeys.ACTION_VIDEO_STATE_CHANGED).toString());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(player.getTarget().getPackageName());
        intent.putExtra(PlayerIntentKeys.KEY_STATE.toString(), state);
        player.getTarget().sendBroadcast(intent);
    }

    @Override
    public void onResult(CommandResult<?> result) {
    }

    @Override
    public void onMediaInfoChanged(MediaInfo mediaInfo) {
        image = mediaInfo.getType() == MediaType.IMAGE;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        condition = state.getCondition();
        sendState();
    }

    /**
     * The duration, in seconds.
     */
    @Override
    public void onVolume(int value) {
        duration = value;
        sendState();
    }

    /**
     * The position, in seconds.
     */
    @Override
    public void onSeek(int value) {
        position = value;
        sendState();
    }
}
