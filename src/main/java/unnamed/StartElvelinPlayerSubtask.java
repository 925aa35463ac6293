/*
 * Asks the device over HTTP to launch its player by posting to a path relative to the helper's
 * current base URL, then maps the HTTP reply to a StatusCode. It produces no result value.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class StartElvelinPlayerSubtask implements Subtask {

	private final HttpClient httpClient;

	public StartElvelinPlayerSubtask() {
		// Uses the client shared through HttpClientHolder instead of creating one per subtask.
		httpClient = HttpClientHolder.getInstance().getClient();
	}

	@Override
	public StatusCode execute(SmartRequestHelper helper) {
		StatusCode resultStatus;
		try {
			HttpPost httpPost = new HttpPost(helper.buildRawUrl("ElveLin_Player"));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getEntity() != null) {
				// Consuming the body releases the connection back to the shared client for reuse.
				response.getEntity().consumeContent();
			}
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			// Only 201 Created counts as success. Any other HTTP code is reported as not
			// supported, and exceptions as ERROR.
			if (statusCode == HttpStatus.SC_CREATED) {
				resultStatus = StatusCode.OK;
			} else {
				resultStatus = StatusCode.ERROR_NOT_SUPPORTED;
			}
		} catch (Exception e) {
			AppLog.logError("Start Elvelin Player Subtask", e);
			resultStatus = StatusCode.ERROR;
		}
		return resultStatus;
	}

	@Override
	public Object getResult() {
		return null;
	}
}
