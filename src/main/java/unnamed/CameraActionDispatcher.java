/*
 * Wraps a single camera controller. Action 101 parses the bundle into a camera command and sends
 * it to the controller, and reset shuts the controller down.
 */
package unnamed;

import android.os.Bundle;

public class CameraActionDispatcher implements ActionHandler {

    private final ActionController<?> camera;

    public CameraActionDispatcher(ActionController<?> camera) {
        this.camera = camera;
    }

    private boolean addCamera(Bundle params) {
        try {
            camera.handleCommand(Command.parseCameraCommand(params));
            return true;
        } catch (Exception e) {
            AppLog.logError("CameraActionPerformerImpl", e.getMessage());
            return false;
        }
    }

    @Override
    public void reset() {
        camera.shutdown();
    }

    @Override
    public boolean handleAction(int action, Bundle params) {
        boolean isHandled = false;
        // Every action other than 101 falls through and reports false.
        switch (action) {
            case 101:
                isHandled = addCamera(params);
                break;
        }
        return isHandled;
    }
}
