/*
 * Runnable that initializes the renderer holder from the service's application context and then
 * starts the renderer device, logging any exception from either step under the ControlService tag.
 */
package unnamed;

import tv.elvelin.services.ControlService;

public class ServicesStarter implements Runnable {
    final ControlService service;

    public ServicesStarter(ControlService service){
        this.service = service;
    }

    @Override
    public void run() {
        try {
            RendererHolder.initInstance(service.getApplicationContext());
            RendererDevice.getInstance().start();
        } catch (Exception e) {
            AppLog.logError("ControlService", e.getMessage());
        }
    }
}
