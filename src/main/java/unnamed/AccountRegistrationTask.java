/*
 * Registers the device's account as a tester by POSTing a JSON body with the device id and account
 * to a URL, then reports true or false to its listener on the main thread through SuccessNotifier
 * or FailureNotifier. A 200 reply marks the device as a tester and stores the reply body as the
 * Google group. The first 404 starts a UrlValidationTask with this object as its listener. Its
 * onResult then either finishes or reruns run() against the URL it received, and a second 404
 * fails.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class AccountRegistrationTask extends NetworkTask<Boolean> implements ResultCallback2<String> {
    private final Handler eventHandler;
    private final String account;

    private String url;
    /**
     * Allows only one URL refresh and is never reset, so any 404 after a refresh ends in failure.
     */
    private boolean firstAttempt = true;

    public AccountRegistrationTask(String url, String email) {
        this.url = url;
        this.account = email;
        this.eventHandler = new Handler(Looper.getMainLooper());
    }

    private void handleResponse(HttpResponse response) throws IOException {
        if (!isCancelled()) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    getSettings().setTester(true);
                    // This local shadows the url field, so the stored reply body never becomes the
                    // next request URL.
                    final String url = EntityUtils.toString(response.getEntity());
                    getSettings().setGoogleGroup(url);
                    notifySuccess();
                    break;
                case HttpStatus.SC_NOT_FOUND:
                    // on the first miss, ask for a fresh registration url and retry with it
                    if (firstAttempt) {
                        firstAttempt = false;
                        final UrlValidationTask task = new UrlValidationTask();
                        task.setListener(this);
                        task.execute3();
                    } else {
                        notifyFailure();
                    }
                    break;
                default:
                    notifyFailure();
            }
        }
    }

    private String buildBody() {
        final SettingsSource source = new SettingsSource();
        source.put("deviceId", getIdentity().getDeviceId());
        source.put("userAccount", account);
        return source.toJson();
    }

    /**
     * Posting to the main-looper handler moves delivery off the network thread, and the notifier
     * checks cancellation again when it runs.
     */
    private void notifySuccess() {
        eventHandler.post(new SuccessNotifier(this));
    }

    private void notifyFailure() {
        eventHandler.post(new FailureNotifier(this));
    }

    @Override
    public void onResult(String url) {
        // A validation that found the device already registered, or skipped its request because
        // the tester flag was set, leaves that flag set, so this counts as success without another
        // POST.
        if (getSettings().isTester()) {
            notifySuccess();
        } else {
            if (TextUtils.isEmpty(url)) {
                notifyFailure();
            } else {
                this.url = url;
                // Reruns the registration synchronously on whichever thread delivered the result.
                // Because firstAttempt is now false, a second 404 fails.
                run();
            }
        }
    }

    @Override
    public void run() {
        final HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new StringEntity(buildBody(), "UTF-8"));
            post.addHeader("Content-type", "application/json");
            handleResponse(getHttpClient().execute(post));
        } catch (Exception e) {
            notifyFailure();
        }
    }
}
