package unnamed;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.data.media.PlayerVolumeData;

/**
 * Controls the player by sending remote-control codes. Status arrives through the StatusReceiver,
 * and the volume is only a local estimate.
 */
public class MediaPlayerController extends AbstractPlayerController<DuneDevice> implements DuneStatusListener,
        LinkResultListener {

    private final DuneCommands messages;
    private final StatusReceiver playbackState;
    private final DuneStatusTracker seekTracker;
    private final StreamUrlResolver mediaLoader;
    private MediaFile mediaFile;
    /**
     * Last volume requested through SET_VOLUME, starting at 0. It is never read back from the
     * device.
     */
    private int previousVolume;

    public MediaPlayerController(DuneDevice target) {
        super(target);
        messages = new DuneCommands(target);
        playbackState = new StatusReceiver();
        seekTracker = new DuneStatusTracker(target, playbackState);
        mediaLoader = new StreamUrlResolver(target);
    }

    @Override
    public void setListener(PlayerListener handler) {
        // This controller sits between the receiver and the handler, so it is registered before
        // the handler is stored.
        playbackState.setListener(this);
        super.setListener(handler);
    }

    @Override
    public void onStatusChanged(PlayerStatus oldStatus, PlayerStatus newStatus) {
        // A change of idle state triggers a reachability check. The first argument is the status
        // just read: a failed read (idle) is not compared field by field, but the first read
        // after idle is, so that a player already playing is reported.
        if (oldStatus.isIdle() != newStatus.isIdle()) {
            requestStatus();
        }
        if (oldStatus.isIdle() && !newStatus.isIdle()) {
            return;
        } else if (oldStatus.isPausedAfterBuffer()) {
            sendPlay(new PlayerCommand(PlayerCommandType.PLAY));
        } else {
            checkPlaybackState(oldStatus, newStatus);
            checkPosition(oldStatus, newStatus);
            checkTitle(oldStatus, newStatus);
        }
    }

    @Override
    public void onPlaybackEnded() {
        // The end of playback is reported as the device no longer being reachable.
        sendResponse(PlayerCommandType.IS_REACHABLE, StatusCode.ERROR);
    }

    @Override
    public void handleCommand(Command<? extends CommandParameter> command) {
        PlayerCommand playerCommand = (PlayerCommand) command;
        PlayerCommandType commandType = (PlayerCommandType) command.getType();

        switch (commandType) {
            case IS_REACHABLE:
                requestStatus();
                break;
            case PLAY:
                sendPlay(playerCommand);
                break;
            case PAUSE:
                // Images cannot be paused, so PAUSE stops them instead.
                if (playbackState.getStatus().isImageUrl()) {
                    sendStop(playerCommand);
                } else {
                    sendPause(playerCommand);
                }
                break;
            case STOP:
                sendStop(playerCommand);
                break;
            case SEEK:
                sendSeek(playerCommand);
                break;
            case SEND_DATA:
                loadMediaFile(playerCommand);
                break;
            case SET_VOLUME:
                setVolume(playerCommand);
                break;
            case GET_VOLUME:
                getVolume(playerCommand);
                break;
            case START_TRACKING:
                seekTracker.start();
                break;
            case STOP_TRACKING:
                seekTracker.stop();
                // falls through to report the current status
            case GET_STATUS:
                sendFullStatus();
                break;
            case SLIDE_SHOW:
                sendResponse(commandType, StatusCode.OK);
                break;
            default:
                sendResponse(commandType, StatusCode.ERROR_NOT_SUPPORTED);
        }
    }

    @Override
    public void clearHandler() {
        playbackState.setListener(null);
        super.clearHandler();
    }

    private void sendPlay(PlayerCommand command) {
        sendResponse(command, messages.sendIrCodeB748());
    }

    private void sendPause(PlayerCommand command) {
        sendResponse(command, messages.sendIrCodeE11E());
    }

    private void sendStop(PlayerCommand command) {
        // Forget the loaded file so that later status URLs are not matched against it.
        mediaFile = null;
        sendResponse(command, messages.sendIrCodeE619());
    }

    /**
     * Each reply is queued as a ResponseTask carrying the code to send.
     */
    private void sendResponse(PlayerCommand command, String irCode) {
        addListener(new ResponseTask(command, irCode));
    }

    private void requestStatus() {
        addListener(new ReachableCheckTask(getTarget()));
    }

    private void checkPlaybackState(PlayerStatus oldStatus, PlayerStatus newStatus) {
        PlaybackState oldPlayerState = oldStatus.getPlaybackState();
        PlaybackState newPlayerState = newStatus.getPlaybackState();

        if (oldPlayerState.getCondition() != newPlayerState.getCondition()) {
            notifyPlaybackState(oldStatus.getPlaybackState());
        }
    }

    private void checkPosition(PlayerStatus oldStatus, PlayerStatus newStatus) {
        if (!oldStatus.isImageUrl()) {
            if (oldStatus.getDuration() != newStatus.getDuration()) {
                notifyDuration(oldStatus.getDuration());
            }
            notifyPosition(oldStatus.getPosition());
        }
    }

    private void sendSeek(PlayerCommand playerCommand) {
        int newPosition = (int) playerCommand.getParameter(PlayerParameter.POSITION, Integer.class);
        sendResponse(playerCommand, messages.seekUrl(newPosition));
    }

    private void checkTitle(PlayerStatus oldStatus, PlayerStatus newStatus) {
        String oldTitle = oldStatus.getPlaybackUrl();

        if (!oldTitle.equals(newStatus.getPlaybackUrl())) {
            loadMedia(oldTitle);
        }
    }

    private void loadMedia(String url) {
        // A URL matching the file we loaded reports that file's own metadata.
        if (mediaFile != null && mediaLoader.isUrlOf(mediaFile.getInfo(), mediaFile.getPrimaryResource().getUrl(), url)) {
            notifyMediaInfo(mediaFile.getInfo());
        } else if (!"".equals(url)) {
            notifyMediaInfo(new MediaFileBuilder(url, "").build().getInfo());
        }
    }

    /**
     * Stores the file before resolving it, so that onLinkResolved sends this file along with the
     * play command.
     */
    private void loadMediaFile(PlayerCommand playerCommand) {
        mediaFile = playerCommand.getParameter(PlayerParameter.METADATA, MediaFile.class);

        if (mediaFile == null) {
            // A missing or unparsable METADATA parameter fails the command immediately.
            sendResponse(playerCommand.getPlayerType(), StatusCode.ERROR_CAN_NOT_PARSE_DATA);
        } else {
            mediaLoader.applyProxyUrl(mediaFile);
            // Resolution is asynchronous, and playback starts in onLinkResolved.
            mediaLoader.resolveAsync(mediaFile.getInfo(), mediaFile.getPrimaryResource().getUrl(), this);
        }
    }

    /**
     * Only the direction of the change is sent. For example, 5 then 7 sends the AD52 code. Going
     * from 7 to 7, or to anything not higher, sends the AC53 code.
     */
    private void setVolume(PlayerCommand playerCommand) {
        int newVolume = (int) playerCommand.getParameter(PlayerParameter.VOLUME, Integer.class);
        String url = (newVolume > previousVolume ? messages.sendIrCodeAD52() : messages.sendIrCodeAC53());
        previousVolume = newVolume;
        sendResponse(playerCommand, url);
    }

    /**
     * Answers from the stored value and never contacts the device.
     */
    private void getVolume(PlayerCommand playerCommand) {
        PlayerResult result = new PlayerResult(playerCommand.getPlayerType());
        result.setStatus(StatusCode.OK);
        result.setValue(new PlayerVolumeData(previousVolume));
        dispatch(result);
    }

    private void sendFullStatus() {
        PlayerStatus status = playbackState.getStatus();

        // Nothing is reported until the receiver has a status.
        if (status != null) {
            notifyPlaybackState(status.getPlaybackState());
            notifyDuration(status.getDuration());
            notifyPosition(status.getPosition());
            loadMedia(status.getPlaybackUrl());
        }
    }

    @Override
    public void onResult(String url) {
        String playCommand = messages.playUrl(url);
        addListener(new SendDataTask(new PlayerCommand(PlayerCommandType.SEND_DATA), playCommand, mediaFile));
    }
}
