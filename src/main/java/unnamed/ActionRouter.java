/*
 * Routes numeric actions to one of three feature handlers: playback, DLNA and cameras. The
 * constructor builds each handler once, wiring its device manager and service to an event
 * forwarder that relays their callbacks onto the shared message sender. handleAction finds the
 * handler whose key is the action's prefix and passes on only the action index. reset is fanned
 * out to every handler.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

public class ActionRouter implements ActionHandler {

    /**
     * Keyed by action prefix. SparseArray iterates keys in ascending order, so handlers are tried
     * as 1, 2, 3 whatever order they were put in.
     */
    private final SparseArray<ActionHandler> handlers = new SparseArray<ActionHandler>();

    public ActionRouter(BundleMessageSender eventBus, ServiceRegistry services) {
        handlers.put(2, createPlaybackHandler(eventBus, services.getService(PlaybackService.class)));
        handlers.put(1, createDlnaHandler(eventBus, services.getService(DlnaService.class)));
        handlers.put(3, createCameraHandler(eventBus, services.getService(CameraService.class)));
    }

    /**
     * One forwarder listens to both the device list and the camera service, so events from either
     * source reach the message sender.
     */
    private ActionHandler createCameraHandler(BundleMessageSender eventBus, CameraService database) {
        final DeviceListManager manager = new DeviceListManager();
        final CameraEventForwarder eventForwarder = new CameraEventForwarder(eventBus);
        manager.setListener(eventForwarder);
        database.setListener(eventForwarder);
        return new CameraListManager(database, manager);
    }

    private ActionHandler createPlaybackHandler(BundleMessageSender eventBus, PlaybackService service) {
        final PlaybackDeviceManager playbackDeviceManager = new PlaybackDeviceManager();
        final PlaybackEventForwarder eventForwarder = new PlaybackEventForwarder(eventBus);
        // The same forwarder serves as both the device listener and the selection listener.
        playbackDeviceManager.setListener(eventForwarder);
        playbackDeviceManager.setSelectionListener(eventForwarder);
        service.setListener(eventForwarder);
        return new PlaybackActionHandler(service, playbackDeviceManager);
    }

    private ActionHandler createDlnaHandler(BundleMessageSender eventBus, DlnaService service) {
        final DlnaDeviceManager deviceManager = new DlnaDeviceManager();
        final DlnaEventForwarder eventForwarder = new DlnaEventForwarder(eventBus);
        deviceManager.setListener(eventForwarder);
        service.setListener(eventForwarder);
        return new DlnaActionHandler(service, deviceManager);
    }

    @Override
    public void reset() {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).reset();
        }
    }

    @Override
    public boolean handleAction(int action, Bundle params) {
        boolean isHandled = false;
        for (int i = 0; i < handlers.size(); i++) {
            // Only the first matching prefix is used, and the break keeps later handlers from
            // seeing the action. If no key matches, false is returned.
            if (ActionIds.hasPrefix(action, handlers.keyAt(i))) {
                isHandled = handlers.valueAt(i).handleAction(
                        ActionIds.getActionIndex(action),
                        params
                );
                break;
            }
        }
        return isHandled;
    }
}
