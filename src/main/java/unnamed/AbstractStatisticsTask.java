/*
 * Runs one statistics upload on a worker thread: a subclass fills the parameter builder and turns
 * it into a StatisticsEvent, which is posted as JSON to the URL chosen for the event's type. Any
 * failure on the way, from a missing parameter to a network error, is logged at debug level and
 * dropped, so nothing reaches the caller.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

import tv.elvelin.ElveLinApplication;

public abstract class AbstractStatisticsTask implements Runnable {
    private final StatisticsEventBuilder params = ElveLinApplication.getInstance().getSessionManager();
    private final HttpClient httpClient = HttpClientHolder.getInstance().getClient();

    /**
     * Subclasses add their own keys and call one of the builder's build methods, which throw when
     * a required key is missing; run turns that throw into a log line.
     */
    protected abstract StatisticsEvent buildEvent(StatisticsEventBuilder params);

    @Override
    public void run() {
        try {
            final StatisticsEvent event = buildEvent(params);
            final HttpResponse response = httpClient.execute(StatisticsUtils.createEventPost(event));
            // The answer is read to its end so that its connection goes back to the shared pool.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        } catch (Exception e) {
            AppLog.logDebug("AbstractStatisticsTask", e.getMessage());
        }
    }
}
