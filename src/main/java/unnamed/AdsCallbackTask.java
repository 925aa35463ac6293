/*
 * Hands the manager's ad map to its ready callback. notifyReady posts it onto the manager's
 * handler thread.
 */
package unnamed;

class AdsCallbackTask implements Runnable {
    final AdsManager manager;

    AdsCallbackTask(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Nothing is delivered while no callback is set.
        if (manager.callback != null) {
            manager.callback.onAdsReady(manager.adStates);
        }
    }

}
