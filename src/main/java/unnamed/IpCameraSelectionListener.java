/*
 * Callback that receives a selected IPCamera.
 */
package unnamed;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

public interface IpCameraSelectionListener {

    void onCameraSelected(IPCamera camera);

}
