package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.ElveLinApplication;

/**
 * Supports only START_STREAMING. Every other command is answered as unsupported.
 */
public class UpnpStreamController extends ActionController<Device> {

    private final MotionImageService source;

    public UpnpStreamController(Device target) {
        super(target);
        source = new MotionImageService(target);
    }

    @Override
    public void handleCommand(Command<? extends CommandParameter> request) {
        CameraCommand command = (CameraCommand) request;
        CameraCommandType commandType = (CameraCommandType) command.getType();

        switch (commandType) {
            case START_STREAMING:
                startStreamingRequest(command);
                break;
            default:
                sendResponse(commandType, StatusCode.ERROR_NOT_SUPPORTED);
        }
    }

    /**
     * Asks the device for its default video URL, then the callback launches a player with it.
     */
    private void startStreamingRequest(CameraCommand command) {
        LaunchPlayerCallback callback = new LaunchPlayerCallback(ElveLinApplication.getInstance());
        UpnpActionTask task = new UpnpActionTask<>(command);
        task.addAction(source.getDefaultVideoUrl());
        task.setCallback(callback);
        addListener(task);
    }
}
