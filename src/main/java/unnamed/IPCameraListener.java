package unnamed;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

/**
 * Called once for each camera loaded or changed.
 */
public interface IPCameraListener {

    void onCameraChanged(IPCamera camera);
}
