package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.data.media.PlayerVolumeData;

/**
 * Plays on a Cast device through the default media receiver. Commands run one at a time on the
 * controller's task thread; the session connects on the first command that needs it. The media's
 * own description travels as custom data, so the status poller reads it back unchanged.
 */
public class CastMediaController extends AbstractPlayerController<CastDevice>
        implements CastPlaybackListener, DisconnectListener {

    private static final long TIMEOUT_SECONDS = 10;

    private final CastSession session;
    private final CastSessionListener sessionListener;

    public CastMediaController(CastDevice device) {
        super(device);
        session = new CastSession(this);
        session.setDevice(device);
        sessionListener = new CastSessionListener(this);
    }

    /**
     * One command as a task: its work returns the status, a GET_VOLUME value is set on the result.
     */
    private abstract class CastTask extends CommandTask<PlayerParameter> {
        Object value;

        CastTask(PlayerCommand command) {
            super(command);
        }

        abstract StatusCode run();

        @Override
        public CommandResult<PlayerParameter> execute() {
            CommandResult<PlayerParameter> result = super.execute();
            result.setStatus(run());
            result.setValue(value);
            return result;
        }
    }

    private static boolean succeeded(PendingResult<? extends Result> pending) {
        Result result = pending.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return result != null && result.getStatus().isSuccess();
    }

    private StatusCode connect() {
        if (session.isReady() && session.getApiClient().isConnected()) {
            return StatusCode.OK;
        }
        GoogleApiClient client = new GoogleApiClient.Builder(ElveLinApplication.getInstance())
                .addApi(Cast.API, Cast.CastOptions.builder(getTarget(), sessionListener).build())
                .addConnectionCallbacks(sessionListener)
                .build();
        if (!client.blockingConnect(TIMEOUT_SECONDS, TimeUnit.SECONDS).isSuccess()) {
            return StatusCode.ERROR_CONNECING_DEVICE;
        }
        if (!succeeded(Cast.CastApi.launchApplication(client, CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))) {
            client.disconnect();
            return StatusCode.ERROR_LAUNCHING_RECEIVER;
        }
        RemoteMediaPlayer player = new RemoteMediaPlayer();
        try {
            Cast.CastApi.setMessageReceivedCallbacks(client, player.getNamespace(), player);
        } catch (IOException e) {
            client.disconnect();
            return StatusCode.ERROR_CONNECTING_RECEIVER;
        }
        session.setApiClient(client);
        session.setMediaPlayer(player);
        return StatusCode.OK;
    }

    private void run(PlayerCommand command, final StatusCode failure, final PlayerAction action) {
        execute(new CastTask(command) {
            @Override
            StatusCode run() {
                StatusCode status = connect();
                if (status == StatusCode.OK && !succeeded(action.perform(session.getMediaPlayer(), session.getApiClient()))) {
                    status = failure;
                }
                return status;
            }
        });
    }

    private interface PlayerAction {
        PendingResult<? extends Result> perform(RemoteMediaPlayer player, GoogleApiClient client);
    }

    private static String contentType(MediaInfo info) {
        switch (info.getType()) {
            case IMAGE:
                return "image/jpeg";
            case AUDIO:
                return "audio/mpeg";
            default:
                return "video/mp4";
        }
    }

    /**
     * The media as the Cast device can fetch it: a phone's file or a link it can't open goes
     * through the phone's proxy, as for the other players. Runs on the task thread.
     */
    private com.google.android.gms.cast.MediaInfo toCastMedia(MediaFile file) {
        StreamUrlResolver resolver = new StreamUrlResolver(getTarget());
        resolver.applyProxyUrl(file);
        MediaInfo info = file.getInfo();
        MediaMetadata metadata = new MediaMetadata(info.getType() == MediaType.IMAGE
                ? MediaMetadata.MEDIA_TYPE_PHOTO : info.getType() == MediaType.AUDIO
                ? MediaMetadata.MEDIA_TYPE_MUSIC_TRACK : MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, info.getTitle());
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            metadata.addImage(new WebImage(Uri.parse(info.getImageUrl())));
        }
        JSONObject customData = null;
        try {
            customData = info.toJson();
        } catch (JSONException e) {
            AppLog.logError("CastMediaController", e.getMessage());
        }
        return new com.google.android.gms.cast.MediaInfo.Builder(resolver.resolveUrl(info, file.getPrimaryResource().getUrl()))
                .setContentType(contentType(info))
                .setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
    }

    private void sendData(PlayerCommand command) {
        MediaFile file = command.getParameter(PlayerParameter.METADATA, MediaFile.class);
        if (file == null || file.getPrimaryResource() == null) {
            sendResponse(command.getPlayerType(), StatusCode.ERROR_CAN_NOT_PARSE_DATA);
            return;
        }
        run(command, StatusCode.ERROR_PERFORM_SEND_DATA, new PlayerAction() {
            @Override
            public PendingResult<? extends Result> perform(RemoteMediaPlayer player, GoogleApiClient client) {
                session.getStateTracker().reset();
                return player.load(client, toCastMedia(file), true);
            }
        });
    }

    private void getVolume(PlayerCommand command) {
        execute(new CastTask(command) {
            @Override
            StatusCode run() {
                StatusCode status = connect();
                if (status == StatusCode.OK) {
                    if (session.getMediaPlayer().getMediaStatus() == null) {
                        return StatusCode.ERROR_PERFORM_GET_VOLUME;
                    }
                    value = new PlayerVolumeData((int) Math.round(session.getMediaPlayer().getMediaStatus().getStreamVolume() * 100));
                }
                return status;
            }
        });
    }

    @Override
    public void handleCommand(Command<? extends CommandParameter> request) {
        PlayerCommand command = (PlayerCommand) request;
        PlayerCommandType commandType = command.getPlayerType();
        switch (commandType) {
            case IS_REACHABLE:
                execute(new CastTask(command) {
                    @Override
                    StatusCode run() {
                        return connect();
                    }
                });
                break;
            case SEND_DATA:
                sendData(command);
                break;
            case PLAY:
                run(command, StatusCode.ERROR_PERFORM_PLAY, new PlayerAction() {
                    @Override
                    public PendingResult<? extends Result> perform(RemoteMediaPlayer player, GoogleApiClient client) {
                        return player.play(client);
                    }
                });
                break;
            case PAUSE:
                if (session.getStateTracker().isShowingImage()) {
                    sendResponse(commandType, StatusCode.ERROR_PAUSE_IMAGE);
                    break;
                }
                run(command, StatusCode.ERROR_PERFORM_PAUSE, new PlayerAction() {
                    @Override
                    public PendingResult<? extends Result> perform(RemoteMediaPlayer player, GoogleApiClient client) {
                        return player.pause(client);
                    }
                });
                break;
            case STOP:
                run(command, StatusCode.ERROR_PERFORM_STOP, new PlayerAction() {
                    @Override
                    public PendingResult<? extends Result> perform(RemoteMediaPlayer player, GoogleApiClient client) {
                        return player.stop(client);
                    }
                });
                break;
            case SEEK:
                final long position = command.getParameter(PlayerParameter.POSITION, Integer.class) * 1000L;
                run(command, StatusCode.ERROR_PERFORM_SEEK, new PlayerAction() {
                    @Override
                    public PendingResult<? extends Result> perform(RemoteMediaPlayer player, GoogleApiClient client) {
                        return player.seek(client, position);
                    }
                });
                break;
            case SET_VOLUME:
                final double volume = command.getParameter(PlayerParameter.VOLUME, Integer.class) / 100d;
                run(command, StatusCode.ERROR_PERFORM_SET_VOLUME, new PlayerAction() {
                    @Override
                    public PendingResult<? extends Result> perform(RemoteMediaPlayer player, GoogleApiClient client) {
                        return player.setStreamVolume(client, volume);
                    }
                });
                break;
            case GET_VOLUME:
                getVolume(command);
                break;
            case START_TRACKING:
                session.getPoller().start();
                break;
            case STOP_TRACKING:
                session.getPoller().stop();
                break;
            case GET_STATUS:
                session.getStateTracker().publishCurrent();
                break;
            case SLIDE_SHOW:
                sendResponse(commandType, StatusCode.OK);
                break;
            default:
                sendResponse(commandType, StatusCode.ERROR_NOT_SUPPORTED);
        }
    }

    @Override
    public void setPosition(int position) {
        notifyPosition(position);
    }

    @Override
    public void setPlaybackState(PlaybackState playbackState) {
        notifyPlaybackState(playbackState);
    }

    @Override
    public void setDuration(int duration) {
        notifyDuration(duration);
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        notifyMediaInfo(mediaInfo);
    }

    /**
     * The receiver went away: the session is dropped and the loss reported as unreachable.
     */
    @Override
    public void onDisconnected() {
        session.getPoller().stop();
        session.setMediaPlayer(null);
        sendResponse(PlayerCommandType.IS_REACHABLE, StatusCode.ERROR_CONNECTION_LOST);
    }

    @Override
    public void shutdown() {
        session.getPoller().stop();
        if (session.getApiClient() != null) {
            session.getApiClient().disconnect();
        }
        super.shutdown();
    }
}
