/*
 * Connects this device to a remote app over HTTP. GET /info decides whether the app is running.
 * Only then does POST /connect send the stored device id, fixed vendor and product ids, and a
 * display name. The reply status becomes a StatusCode, and any exception, including a network
 * failure, yields ERROR.
 */
package unnamed;

import android.os.Build;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;

public class SmartConnectionTask implements Subtask {

    private final HttpClient httpClient;
    private final NetworkDeviceController session;

    public SmartConnectionTask() {
        httpClient = HttpClientHolder.getInstance().getClient();
        session = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(NetworkDeviceController.class);
    }

    /**
     * The app label followed by the device model in parentheses, as Name(Model).
     */
    private String buildDeviceName() {
        final String name = ElveLinApplication.getInstance().getString(R.string.app_name);
        return name + '(' + Build.MODEL + ')';
    }

    /**
     * 200 and 409 both count as connected, and 503 means the connection limit was reached. Any
     * other status is treated as the app being closed.
     */
    private StatusCode mapConnectStatus(final int code) {
        switch (code) {
            case 200:
            case 409:
                return StatusCode.OK;
            case 503:
                return StatusCode.ERROR_SMART_APP_MAX_CONNECTIONS_REACHED;
            default:
                return StatusCode.ERROR_SMART_APP_CLOSED;
        }
    }

    /**
     * Parses the body, takes its widgetInfo entry and compares that entry's Status with RUNNING,
     * ignoring case. Any parse error or missing part is logged and gives false. The Object cast
     * selects the get(Object) overload.
     */
    private boolean isAppRunning(HttpResponse infoResponse) {
        try {
            final CloudListing response = CloudListing.parse(infoResponse.getEntity().getContent());
            final CloudListing info = new CloudListing(response.get((Object) "widgetInfo"));
            return "RUNNING".equalsIgnoreCase(info.get("Status", ""));
        } catch (Exception e) {
            AppLog.logError("Smart connection task", e);
            return false;
        }
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public StatusCode execute(SmartRequestHelper request) {
        try {
            final HttpGet get = new HttpGet(request.buildUrl("/info"));
            final HttpResponse infoResponse = httpClient.execute(get);
            // The body is parsed only for a 200 reply; it is consumed afterwards in either case.
            final boolean running = infoResponse.getStatusLine().getStatusCode() == 200 && isAppRunning(infoResponse);
            // Each body is read to its end so that the connection goes back to the shared pool.
            if (infoResponse.getEntity() != null) {
                infoResponse.getEntity().consumeContent();
            }
            if (running) {
                final HttpPost post = new HttpPost(request.buildUrl("/connect"));
                post.setHeader("SLDeviceID", session.getDeviceId());
                post.setHeader("VendorID", "wiPlayer");
                post.setHeader("ProductID", "SMARTDev");
                post.setHeader("DeviceName", buildDeviceName());

                final HttpResponse connectResponse = httpClient.execute(post);
                if (connectResponse.getEntity() != null) {
                    connectResponse.getEntity().consumeContent();
                }
                return mapConnectStatus(connectResponse.getStatusLine().getStatusCode());
            } else {
                // A non-200 /info reply, or an app that is not running, skips the connect request.
                return StatusCode.ERROR_SMART_APP_CLOSED;
            }
        } catch (Exception e) {
            AppLog.logError("Smart connection task", e);
            return StatusCode.ERROR;
        }
    }
}
