/*
 * Waits up to three seconds for pending ad loads, then posts the ready notification.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

class AdsTimeoutTask implements Runnable {
    final AdsManager manager;

    AdsTimeoutTask(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // With nothing pending, no wait happens.
            if (manager.isWaitingForAds()) {
                manager.readyLatch.await(3L, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            // The finally block still runs after this return, so an interrupt also posts
            // notifyReady.
            return;
        } finally {
            manager.notifyReady();
        }
    }

}
