/*
 * Runnable that passes its HibernationManager to HibernationManager.releasePower when run, so the
 * release can be queued like any other task.
 */
package unnamed;

import tv.elvelin.utils.power.HibernationManager;

public class HibernationTask implements Runnable {

    final HibernationManager manager;

    public HibernationTask(HibernationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        HibernationManager.releasePower(manager);
    }
}
