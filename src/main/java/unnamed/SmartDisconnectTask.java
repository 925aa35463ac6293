/*
 * Tells the remote app to drop this device, with a POST to /disconnect carrying the stored device
 * id.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

import tv.elvelin.ElveLinApplication;

public class SmartDisconnectTask implements Subtask {

    private final HttpClient httpClient;
    private final NetworkDeviceController session;

    public SmartDisconnectTask() {
        httpClient = HttpClientHolder.getInstance().getClient();
        session = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(NetworkDeviceController.class);
    }

    @Override
    public Object getResult() {
        // There is no result object; only the status matters.
        return null;
    }

    @Override
    public StatusCode execute(SmartRequestHelper request) {
        try {
            final HttpPost postDisconnect = new HttpPost(request.buildUrl("/disconnect"));
            postDisconnect.setHeader("SLDeviceID", session.getDeviceId());

            final HttpResponse response = httpClient.execute(postDisconnect);
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        } catch (Exception e) {
            AppLog.logError("Smart disconnect task", e);
        }
        // OK is returned for every outcome: the reply status is not read, and exceptions are only
        // logged.
        return StatusCode.OK;
    }
}
