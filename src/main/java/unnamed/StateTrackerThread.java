package unnamed;

import android.os.SystemClock;

/**
 * Reads a Dune player's status page once a second and hands each page to the callback; a failed
 * read is reported as an unsuccessful result.
 */
public class StateTrackerThread implements Runnable {

    private final String statusUrl;
    private final XmlCallback callback;
    private volatile boolean cancelled;

    public StateTrackerThread(DuneDevice device, XmlCallback callback) {
        this.statusUrl = new DuneCommands(device).statusUrl();
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        XmlFetcher fetcher = new XmlFetcher();
        while (!cancelled) {
            try {
                callback.onNode(fetcher.fetchXml(statusUrl));
            } catch (Exception e) {
                AppLog.logDebug("DuneStateTracker", e.getMessage());
                callback.onResult(false);
            }
            SystemClock.sleep(1000L);
        }
    }
}
