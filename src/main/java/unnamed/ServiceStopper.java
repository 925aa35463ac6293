/*
 * Runnable that stops the renderer device singleton, logging any exception under the
 * ControlService tag instead of letting it propagate.
 */
package unnamed;

import tv.elvelin.services.ControlService;

public class ServiceStopper implements Runnable {
    final ControlService service;

    public ServiceStopper(ControlService service){
        this.service = service;
    }

    @Override
    public void run() {
        try {
            RendererDevice.getInstance().stop();
        } catch (Exception e) {
            AppLog.logError("ControlService", e.getMessage());
        }
    }
}
