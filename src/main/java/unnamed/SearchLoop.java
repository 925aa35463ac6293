/*
 * Drives SSDP searches for UpnpDeviceSearcher on its search thread. Once the previous loop has
 * finished, it starts the control point if needed, sends a burst of ten searches, then sleeps for
 * up to twenty minutes on the thread's monitor. A notify on that monitor, from requestStop or a
 * repeated start, cuts the sleep short. On stop it shuts the control point down and releases the
 * shared latch.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

class SearchLoop implements Runnable {

    final UpnpDeviceSearcher searcher;
    private volatile boolean running;
    private volatile boolean stopRequested;

    SearchLoop(final UpnpDeviceSearcher searcher) {
        this.running = false;
        this.stopRequested = false;
        this.searcher = searcher;
    }

    /**
     * Waits for the previous loop's countDown, then arms a fresh latch that this loop releases in
     * stopSearcher. The first latch has a count of zero, so the first loop passes at once.
     */
    private void awaitPreviousStop() {
        try {
            searcher.searchLatch.await();
        } catch (InterruptedException e) {
            AppLog.logError("UpnpSearcher", e.getMessage());
        }
        searcher.searchLatch = new CountDownLatch(1);
    }

    private void startSearcher() {
        // If start reports failure, running stays false and the next pass through the loop tries
        // again.
        running = searcher.controlPoint.start();
        synchronized (searcher.searchThread) {
            try {
                searcher.searchThread.wait(10000);
            } catch (InterruptedException ignore) {
            }
        }
    }

    private void searchBurst() {
        for (int i = 10; i > 0; i--) {
            searcher.controlPoint.search();
        }
        synchronized (searcher.searchThread) {
            try {
                //wait twenty minutes
                if (!stopRequested) searcher.searchThread.wait(1200 * 1000);
            } catch (InterruptedException ignore) {
            }
        }
    }

    private void stopSearcher() {
        running = false;
        searcher.controlPoint.stop();
        searcher.controlPoint.stop();
        searcher.controlPoint.stop();
        searcher.searchLatch.countDown();
    }

    public void requestStop() {
        stopRequested = true;
        //wake up from sleep
        synchronized (searcher.searchThread) {
            searcher.searchThread.notifyAll();
        }
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    @Override
    public void run() {
        awaitPreviousStop();
        while (!stopRequested) {
            if (!running) {
                startSearcher();
            }
            searchBurst();
        }
        stopSearcher();
    }
}
