package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

/**
 * Controls a UPnP device through request tasks and a message poller, and reports results straight
 * to the listener.
 */
public class UpnpPlayerController extends AbstractPlayerController<Device> implements CommandResultListener,
        StatusListener, PlaybackInfoListener {

    private final SmartRequestHelper upnpDevice;
    private final SmartStatusTracker playbackController;
    private final StateMessageHandler deviceEvents;
    private final ErrorStatusHandler deviceSubscription;
    private final SmartMessagePoller eventSubscriber;

    public UpnpPlayerController(Device target) {
        super(target);

        upnpDevice = new SmartRequestHelper(target.getLocation());
        playbackController = new SmartStatusTracker(this);
        deviceEvents = new StateMessageHandler(playbackController);
        deviceSubscription = new ErrorStatusHandler(this);
        // The volume and widget-termination handlers stay for the controller's whole life. Only
        // the state and error handlers are added and removed by START/STOP_TRACKING.
        eventSubscriber = new SmartMessagePoller(upnpDevice);
        eventSubscriber.addHandler(new VolumeHandler(this));
        eventSubscriber.addHandler(new WidgetStatusListener(this, playbackController));
        eventSubscriber.start();
    }

    @Override
    public void handleCommand(Command<? extends CommandParameter> request) {
        PlayerCommand command = (PlayerCommand) request;
        PlayerCommandType commandType = (PlayerCommandType) request.getType();

        switch (commandType) {
            case IS_REACHABLE:
                sendReachable(command);
                break;
            case PLAY:
                sendPlay(command);
                break;
            case PAUSE:
                // Images cannot be paused, so PAUSE stops them instead.
                if (playbackController.isImage()) {
                    sendStop(command);
                } else {
                    sendPause(command);
                }
                break;
            case STOP:
                sendStop(command);
                break;
            case SEEK:
                sendSeek(command);
                break;
            case SEND_DATA:
                sendMetadata(command);
                break;
            case SET_VOLUME:
                sendVolume(command);
                break;
            case GET_VOLUME:
                getVolume(command);
                break;
            case START_TRACKING:
                eventSubscriber.addHandler(deviceEvents);
                eventSubscriber.addHandler(deviceSubscription);
                break;
            case STOP_TRACKING:
                eventSubscriber.removeHandler(deviceEvents);
                eventSubscriber.removeHandler(deviceSubscription);
                break;
            case GET_STATUS:
                // Re-emits the last tracked state instead of querying the device.
                playbackController.resend();
                break;
            case SLIDE_SHOW:
                sendResponse(commandType, StatusCode.OK);
                break;
            case START_ELVELIN_PLAYER:
                startElveLinPlayer(command);
                break;
            default:
                sendResponse(commandType, StatusCode.ERROR_NOT_SUPPORTED);
        }
    }

    @Override
    public void onResult(CommandResult<?> result) {
        // The app's STATE message of a stop comes when the tracking has already ended with it
        // (Player.stop), so the stop it acknowledged is reported from here.
        if (result.getType() == PlayerCommandType.STOP && result.getStatus() == StatusCode.OK) {
            playbackController.stop();
        }
        dispatch(result);
    }

    @Override
    public void onStatus(PlaybackStatus status) {
        PlaybackState state = new PlaybackState(status.getCondition());

        // Seeking is disabled while the device is already seeking, buffering or loading.
        if (status == PlaybackStatus.SEEK || status == PlaybackStatus.BUFFERING ||
                status == PlaybackStatus.LOADING) {
            state.setSeekAvailable(false);
        }

        // Any state other than STOPPED clears the error handler with false.
        if (!state.getCondition().equals(PlaybackState.Condition.STOPPED)) {
            deviceSubscription.reset(false);
        }

        notifyPlaybackState(state);
    }

    @Override
    public void onDuration(int duration) {
        notifyDuration(duration);
    }

    @Override
    public void onPosition(int currentPosition) {
        notifyPosition(currentPosition);
    }

    @Override
    public void onMediaInfo(MediaInfo info) {
        notifyMediaInfo(info);
    }

    /**
     * An error status is reported under GET_STATUS, and tracking stops.
     */
    @Override
    public void onStatus(StatusCode code) {
        sendResponse(PlayerCommandType.GET_STATUS, code);
        playbackController.stop();
    }

    private void sendReachable(PlayerCommand command) {
        sendRequest(command, new SmartConnectionTask());
    }

    private void sendPlay(PlayerCommand command) {
        sendRequest(command, new SmartPlayAction());
    }

    private void sendPause(PlayerCommand command) {
        sendRequest(command, new SmartPauseAction());
    }

    private void sendStop(PlayerCommand command) {
        sendRequest(command, new StopAction());
    }

    private void sendSeek(PlayerCommand command) {
        // The position is read as an int and widened to long for the action.
        long position = (int) command.getParameter(PlayerParameter.POSITION, Integer.class);
        sendRequest(command, new SmartSeekAction(position));
    }

    private void sendMetadata(PlayerCommand command) {
        MediaFile file = command.getParameter(PlayerParameter.METADATA, MediaFile.class);
        sendRequest(command, new SmartLoadAction(file));
    }

    private void sendVolume(PlayerCommand command) {
        int volume = (int) command.getParameter(PlayerParameter.VOLUME, Integer.class);
        sendRequest(command, new SetVolumeAction(volume));
    }

    private void getVolume(PlayerCommand command) {
        sendRequest(command, new SmartGetVolumeAction());
    }

    private void startElveLinPlayer(PlayerCommand command) {
        sendRequest(command, new StartElvelinPlayerSubtask());
    }

    /**
     * Each request runs as its own task holding a single subtask.
     */
    private void sendRequest(PlayerCommand command, Subtask task) {
        SmartRequestTask requestTask = new SmartRequestTask(command, upnpDevice);
        requestTask.addSubtask(task);
        addListener(requestTask);
    }

    @Override
    public void shutdown() {
        // The disconnect request is queued before the poller stops. The error handler is then
        // reset with true, and the base shuts down last.
        sendRequest(new PlayerCommand(PlayerCommandType.IS_REACHABLE), new SmartDisconnectTask());
        eventSubscriber.stop();
        deviceSubscription.reset(true);
        super.shutdown();
    }

}
