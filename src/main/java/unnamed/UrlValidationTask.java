/*
 * Asks the tester-verification endpoint, keyed by device id, whether this device should be offered
 * tester registration, and delivers a registration URL or null. execute3 skips the request and
 * delivers null at once, on the calling thread, unless all of these hold: the device is not yet a
 * tester, the user has not opted out, the last check is more than 20 minutes old and a device id
 * exists. Replies update the tester flag, the group and the last-check time in the shared
 * preferences.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class UrlValidationTask extends NetworkTask<String> {
    private void handleResponse(HttpResponse response) throws IOException {
        if (!isCancelled()) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    String url = EntityUtils.toString(response.getEntity());
                    try {
                        // Only checks that the text parses as a URI. Text that fails to parse is
                        // delivered as null.
                        URI.create(url);
                    } catch (Exception ex) {
                        AppLog.logError("ValidationTesterTask", "Invalid url received: " + url);
                        url = null;
                    }
                    // The listener runs before the timestamp below is written.
                    deliver(url);
                    getSettings().setLastUpdate(System.currentTimeMillis());
                    break;
                case 208:
                    // already reported: the device is registered as a tester
                    getSettings().setTester(true);
                    getSettings().setGoogleGroup(EntityUtils.toString(response.getEntity()));
                    // A null result with the tester flag set makes
                    // AccountRegistrationTask.onResult report success.
                    deliver(null);
                    break;
                case HttpStatus.SC_NOT_FOUND:
                    // Only 200 and 404 stamp the check time, so any other code allows a new
                    // request right away.
                    getSettings().setLastUpdate(System.currentTimeMillis());
                    // falls through
                default:
                    deliver(null);
                    break;
            }
        }
    }

    private String buildUrl() {
        return new StringBuilder(StatisticsUrls.testerVerificationUrl)
                       .append(getIdentity().getDeviceId()).toString();
    }

    @Override
    public void execute3() {
        final TesterPreferences prefs = getSettings();
        if (!prefs.isTester() && !prefs.isDoNotShow() &&
            prefs.getLastUpdate() + 1200000L < System.currentTimeMillis() && hasDeviceId()) {
            super.execute3();
        } else {
            deliver(null);
        }
    }

    private boolean hasDeviceId() {
        return !TextUtils.isEmpty(getIdentity().getDeviceId());
    }

    @Override
    public void run() {
        // The POST carries no body; the device id travels in the URL.
        HttpPost post = new HttpPost(buildUrl());
        try {
            handleResponse(getHttpClient().execute(post));
        } catch (Exception e) {
            // Errors are only logged, and deliver is not called on this path.
            AppLog.logDebug("ValidationTesterTask", e.getMessage());
        }
    }
}
