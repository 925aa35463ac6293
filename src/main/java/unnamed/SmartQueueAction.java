/*
 * Base for commands sent to the remote app. Each subclass supplies a body from buildBody, and
 * execute posts it as JSON to the queue path with the stored device id. Only an HTTP 200 reply
 * yields OK; any other status or any exception yields ERROR.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import tv.elvelin.ElveLinApplication;

public abstract class SmartQueueAction implements Subtask {

    private final NetworkDeviceController session;
    private final HttpClient httpClient;

    public SmartQueueAction() {
        httpClient = HttpClientHolder.getInstance().getClient();
        session = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(NetworkDeviceController.class);
    }

    protected abstract String buildBody();

    @Override
    public StatusCode execute(SmartRequestHelper request) {
        final HttpPost post = new HttpPost(request.buildUrl("queue"));
        post.setHeader("SLDeviceID", session.getDeviceId());
        post.setHeader("Content-Type", "application/json");
        try {
            post.setEntity(new StringEntity(buildBody().replaceAll("\\\\", ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AppLog.logError("smart queue action", e);
        }

        try {
            final HttpResponse response = httpClient.execute(post);
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                return StatusCode.OK;
            }
        } catch (Exception e) {
            AppLog.logError("smart queue action", e);
        }

        return StatusCode.ERROR;
    }

    @Override
    public Object getResult() {
        return null;
    }
}
