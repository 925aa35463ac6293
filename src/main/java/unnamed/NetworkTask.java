/*
 * Base for background HTTP tasks: execute3 runs the subclass's run() on a new thread, and the
 * subclass reports through deliver. The shared HTTP client and the tester and identity preferences
 * are fetched at construction. The listener, result and cancelled flag are guarded by the object's
 * lock. A listener set after a non-null result arrived receives it immediately, and cancel() drops
 * the listener so nothing is delivered afterwards.
 */
package unnamed;

import org.apache.http.client.HttpClient;

import tv.elvelin.ElveLinApplication;

public abstract class NetworkTask<T> implements Runnable {
    private final TesterPreferences settings;
    private final KnownHosts identity;
    private final HttpClient httpClient = HttpClientHolder.getInstance().getClient();

    private ResultCallback2<T> listener;
    private T result;
    private boolean cancelled;

    public NetworkTask() {
        final PrefsRegistry reg = PrefsRegistry.getInstance(ElveLinApplication.getInstance());
        settings = reg.get(TesterPreferences.class);
        identity = reg.get(KnownHosts.class);
    }

    protected HttpClient getHttpClient() {
        return httpClient;
    }

    public synchronized void setListener(ResultCallback2<T> listener) {
        this.listener = listener;
        // A null result is never replayed, so a null delivery reaches only the listener present at
        // that moment.
        if (!cancelled && this.result != null && listener != null) {
            listener.onResult(this.result);
        }
    }

    public void execute3() {
        new Thread(this).start();
    }

    /**
     * Returns whether a listener received the value. The value is stored even when none did, for a
     * later setListener.
     */
    protected synchronized boolean deliver(T v) {
        this.result = v;
        boolean result = false;
        if (listener != null && !cancelled) {
            // The listener runs on the calling thread while this lock is held.
            listener.onResult(v);
            result = true;
        }
        return result;
    }

    public synchronized void cancel() {
        cancelled = true;
        listener = null;
    }

    protected synchronized boolean isCancelled() {
        return cancelled;
    }

    protected TesterPreferences getSettings() {
        return settings;
    }

    protected KnownHosts getIdentity() {
        return identity;
    }
}
