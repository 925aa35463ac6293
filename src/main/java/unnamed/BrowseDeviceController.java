/*
 * Runs content-directory browse requests on a device. handleCommand checks the command type;
 * browse then reads the container id and start index, builds the request and runs it as an
 * UpnpActionTask whose GetResultCallback receives the container id. Any other type is answered
 * ERROR_NOT_SUPPORTED.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Device;

public class BrowseDeviceController extends ResponseController<Device> {
    private final ContentDirectoryService browseCommands;

    public BrowseDeviceController(Device device) {
        super(device);
        this.browseCommands = new ContentDirectoryService(device);
    }

    @Override
    public void handleCommand(Command<? extends CommandParameter> command) {
        // Any input that is not a BrowseCommand throws ClassCastException here.
        BrowseCommand browseCommand = (BrowseCommand)command;
        BrowseCommandType commandType = browseCommand.getBrowseType();
        if (commandType == BrowseCommandType.BROWSE) {
            this.browse(browseCommand);
        } else {
            sendResponse(commandType, StatusCode.ERROR_NOT_SUPPORTED);
        }
    }

    private void browse(BrowseCommand command) {
        String containerId = command.getParameter(BrowseParameter.CONTAINER_ID, String.class);
        // START_INDEX must be set, because a missing value fails on unboxing.
        int startIndex = command.getParameter(BrowseParameter.START_INDEX, Integer.class);
        UpnpActionRequest request = this.browseCommands.browse(containerId, startIndex);
        UpnpActionTask task = new UpnpActionTask(command);
        task.addAction(request);
        task.setCallback(new GetResultCallback(containerId));
        this.execute(task);
    }
}
