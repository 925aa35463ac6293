/*
 * Runnable that stops the media server device singleton and, when restart is set, also shuts it
 * down; failures are logged under the ControlService tag.
 */
package unnamed;

import tv.elvelin.services.ControlService;

public class PlayerStopTask implements Runnable {
    final ControlService service;
    final boolean restart;

    public PlayerStopTask(ControlService service, boolean restart){
        this.service = service;
        this.restart = restart;
    }

    @Override
    public void run() {
        try {
            MediaServerDevice.getInstance().stop();
            if (restart) {
                MediaServerDevice.getInstance().shutdown();
            }
        } catch (Exception e) {
            AppLog.logError("ControlService", e.getMessage());
        }
    }
}
