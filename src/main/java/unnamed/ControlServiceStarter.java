/*
 * Runnable that starts the media server device singleton, logging any exception under the
 * ControlService tag instead of letting it propagate.
 */
package unnamed;

import tv.elvelin.services.ControlService;

public class ControlServiceStarter implements Runnable {
    final ControlService service;

    public ControlServiceStarter(ControlService service){
        this.service = service;
    }

    @Override
    public void run() {
        try {
            MediaServerDevice.getInstance().start();
        } catch (Exception e) {
            AppLog.logError("ControlService", e.getMessage());
        }
    }
}
