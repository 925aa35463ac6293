/*
 * Drives a UPnP media renderer: handleCommand dispatches each player command to transport or
 * rendering-control actions, wraps them in an UpnpActionTask tied to the command and runs it
 * through execute. Sending media takes two stages: sendMetadata keeps the command in
 * pendingCommand and asks the URL resolver, whose onResolved or onResolveError callback finishes
 * the job. The state holder and position poller report back through the listener methods here,
 * which forward to the inherited notify methods; those listeners are attached in onConnected and
 * detached in clearHandler.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class PlaybackDeviceController extends AbstractPlayerController<Device>
    implements ResolveCallback, PlaybackPositionListener, PlaybackStateListener
{
    private final AvTransportService avTransport;
    private final RenderingControlService renderingControl;
    private final MediaUrlResolver mediaTracker;
    private final StateTrackerController seekTracker;
    private final PlaybackStateController statusHolder;
    private final PlaybackPositionTracker positionPoller;
    /**
     * Holds only the latest SEND_DATA command; a later sendMetadata overwrites it, so onResolved
     * always builds its task from the newest one.
     */
    private PlayerCommand pendingCommand;

    public PlaybackDeviceController(Device device) {
        super(device);
        this.avTransport = new AvTransportService(device);
        this.renderingControl = new RenderingControlService(device);
        this.mediaTracker = new MediaUrlResolver(device);
        // Resolution results come back to onResolved or onResolveError on this instance.
        this.mediaTracker.setCallback(this);
        this.positionPoller = new PlaybackPositionTracker(device);
        this.statusHolder = new PlaybackStateController();
        // Receives the same state holder instance this controller reads, so both work from one
        // playback state.
        this.seekTracker = new StateTrackerController(device, this.statusHolder);
    }

    private void checkReachability(PlayerCommand command) {
        // Queries current transport actions and transport info in one task, whose replies go to
        // TransportCallback.
        UpnpActionTask task = new UpnpActionTask(command);
        task.addAction(this.avTransport.getCurrentTransportActions());
        task.addAction(this.avTransport.getTransportInfo());
        task.setCallback(new TransportCallback());
        this.execute(task);
    }

    /**
     * True when nothing is cached yet or the cached media info differs, so onState reports media
     * info for the first state and on each change.
     */
    private boolean isMediaChanged(PlaybackStateInfo value) {
        return this.statusHolder.getCurrentState() == null ||
            !value.getMediaInfo().equals(this.statusHolder.getCurrentState().getMediaInfo());
    }

    private void sendCommand(PlayerCommand command, UpnpActionRequest request) {
        UpnpActionTask task = new UpnpActionTask(command);
        task.addAction(request);
        this.execute(task);
    }

    private void play(PlayerCommand command) {
        this.sendCommand(command, this.avTransport.play());
    }

    private void pause(PlayerCommand command) {
        this.sendCommand(command, this.avTransport.pause());
    }

    private void stop(PlayerCommand command) {
        this.sendCommand(command, this.avTransport.stop());
    }

    private void seek(PlayerCommand command) {
        // SEEK commands must carry POSITION; unboxing a missing value throws NullPointerException.
        int position = command.getParameter(PlayerParameter.POSITION, Integer.class);
        this.sendCommand(command, this.avTransport.seek(position));
    }

    private void sendMetadata(PlayerCommand command) {
        // Stored before the null check, so even a rejected command replaces the pending one.
        this.pendingCommand = command;
        MediaFile mediaInfo = command.getParameter(PlayerParameter.METADATA, MediaFile.class);
        if (mediaInfo == null) {
            this.sendResponse(command.getPlayerType(), StatusCode.ERROR_CAN_NOT_PARSE_DATA);
        } else {
            this.mediaTracker.resolve(mediaInfo);
        }
    }

    /**
     * Example: value 0 while PLAYING returns false, 0 while STOPPED returns true, and 42 with any
     * cached state returns true; with no cached state every value returns false.
     */
    private boolean isActionAllowed(int value) {
        boolean result = true;
        PlaybackStateInfo info = this.statusHolder.getCurrentState();
        if (info != null) {
            if (value == 0 && info.getPlaybackState().getCondition() != PlaybackState.Condition.STOPPED) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    private void setVolume(PlayerCommand cmd) {
        // SET_VOLUME commands must carry VOLUME, or unboxing throws NullPointerException.
        int volume = cmd.getParameter(PlayerParameter.VOLUME, Integer.class);
        this.sendCommand(cmd, this.renderingControl.setVolume(volume));
    }

    private void getVolume(PlayerCommand command) {
        UpnpActionTask task = new UpnpActionTask(command);
        task.addAction(this.renderingControl.getVolume());
        task.setCallback(new VolumeCallback());
        this.execute(task);
    }

    /**
     * Replays the cached state to listeners without contacting the device, and does nothing before
     * the first state arrives.
     */
    private void refreshStatus() {
        PlaybackStateInfo info = this.statusHolder.getCurrentState();
        if (info != null) {
            this.notifyPlaybackState(info.getPlaybackState());
            this.notifyMediaInfo(info.getMediaInfo());
            this.notifyDuration(this.positionPoller.getPosition());
            this.notifyPosition(this.positionPoller.getState());
        }
    }

    /**
     * Zeroes duration when no media is playing on device.
     */
    private void resetVolumeWhenStopped() {
        // Does nothing before any state is cached.
        if (this.statusHolder.getCurrentState() != null) {
            PlaybackState.Condition condition = this.statusHolder.getCurrentState().getPlaybackState().getCondition();
            if (condition == PlaybackState.Condition.STOPPED || condition == PlaybackState.Condition.NO_MEDIA) {
                notifyDuration(0);
            }
        }
    }

    @Override
    public void onPlaying(int position) {
        // Drops every position while no state is cached, and drops position 0 unless the state is
        // STOPPED.
        if (isActionAllowed(position)) {
            this.notifyPosition(position);
        }
    }

    @Override
    public void onResolved(String url, String mimeType) {
        // Relies on sendMetadata having set pendingCommand first.
        UpnpActionTask task = new UpnpActionTask(this.pendingCommand);
        // Stop, set URI and play are queued in this order in one task, and the command's metadata
        // goes to PlaybackCallback with the seek tracker.
        task.addAction(this.avTransport.stop());
        task.addAction(this.avTransport.setTransportUri(url, mimeType));
        task.addAction(this.avTransport.play());
        task.setCallback(
                new PlaybackCallback(
                        this.pendingCommand.getParameter(PlayerParameter.METADATA, MediaFile.class),
                        this.seekTracker
                )
        );
        this.execute(task);
    }

    @Override
    public void handleCommand(Command<? extends CommandParameter> command) {
        // The cast throws ClassCastException for any command that is not a PlayerCommand.
        PlayerCommand playerCommand = (PlayerCommand)command;
        PlayerCommandType commandType = playerCommand.getPlayerType();
        switch (commandType) {
            case SLIDE_SHOW: {
                // Answered OK at once, without any device action.
                sendResponse(
                        commandType,
                        StatusCode.OK
                );
                break;
            }
            case IS_REACHABLE: {
                this.checkReachability(playerCommand);
                break;
            }
            case PAUSE: {
                PlaybackStateInfo info = this.statusHolder.getCurrentState();
                // When the cached state marks an image, stop is sent instead of pause.
                if (info != null && info.isImage()) {
                    this.stop(playerCommand);
                } else {
                    this.pause(playerCommand);
                }
                break;
            }
            case SET_VOLUME: {
                this.setVolume(playerCommand);
                break;
            }
            case STOP_TRACKING: {
                // Both tracking commands start or stop the two trackers together and send no
                // response.
                this.seekTracker.stop();
                this.positionPoller.stop();
                break;
            }
            case SEND_DATA: {
                this.sendMetadata(playerCommand);
                break;
            }
            case START_TRACKING: {
                this.seekTracker.start();
                this.positionPoller.start();
                break;
            }
            case GET_VOLUME: {
                this.getVolume(playerCommand);
                break;
            }
            case PLAY: {
                this.play(playerCommand);
                break;
            }
            case STOP: {
                this.stop(playerCommand);
                break;
            }
            case GET_STATUS: {
                this.refreshStatus();
                break;
            }
            case SEEK: {
                this.seek(playerCommand);
                break;
            }
            // CLOSE, START_ELVELIN_PLAYER and any other type are answered with
            // ERROR_NOT_SUPPORTED.
            default: {
                this.sendResponse(commandType, StatusCode.ERROR_NOT_SUPPORTED);
            }
        }
    }

    @Override
    public void onConnected(PlayerListener listener) {
        // Listeners are attached before delegating to the base class.
        this.statusHolder.setListener(this);
        this.positionPoller.setListener(this);
        super.onConnected(listener);
    }

    @Override
    public void onState(PlaybackStateInfo data) {
        // Order: playback state first, then a poller reset if stopped, then media info only when
        // it changed.
        this.notifyPlaybackState(data.getPlaybackState());
        this.onStopped(data);
        if (this.isMediaChanged(data)) {
            this.notifyMediaInfo(data.getMediaInfo());
        }
    }

    @Override
    public void onPaused(int position) {
        this.notifyDuration(position);
        this.resetVolumeWhenStopped();
    }

    @Override
    public void clearHandler() {
        // Detaches both listeners before the base class clears its handler.
        this.statusHolder.setListener((PlaybackStateListener) null);
        this.positionPoller.setListener(null);
        super.clearHandler();
    }

    /**
     * Resets position poller when no media is playing on device.
     *
     * @param data Current device state.
     */
    private void onStopped(PlaybackStateInfo data) {
        // Private overload, separate from the listener's no-argument onStopped.
        PlaybackState.Condition condition = data.getPlaybackState().getCondition();
        if (condition == PlaybackState.Condition.STOPPED ||
                condition == PlaybackState.Condition.NO_MEDIA) {
            this.positionPoller.reset();
        }
    }

    @Override
    public void onResolveError(int status) {
        // Reported under SEND_DATA, the only command that triggers resolution; an unknown status
        // code becomes ERROR through fromCode.
        this.sendResponse(PlayerCommandType.SEND_DATA, StatusCode.fromCode(status));
    }

    @Override
    public void onStopped() {
        // No-argument listener callback that pauses all polling; the no-argument onPlaying resumes
        // it.
        this.positionPoller.pauseAll();
    }

    @Override
    public void onPlaying() {
        this.positionPoller.resumeAll();
    }

    @Override
    public void onConnectionLost() {
        // A lost connection is reported as a failed IS_REACHABLE.
        this.sendResponse(PlayerCommandType.IS_REACHABLE, StatusCode.ERROR);
    }
}
