/*
 * Sends a JSON POST on a background thread and reports the outcome to an AdsListener as ELVELIN.
 * doInBackground builds the URL, executeRequest returns the response stream only for HTTP 200, and
 * onPostExecute, on the main thread, maps a null stream to onAdFailed and any other stream to
 * onAdLoaded with its text.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Posts the request JSON to the ad endpoint and reports success or failure to the callback as the
 * ELVELIN provider.
 */
public class AdLoadTask extends AsyncTask<String, Void, InputStream> {

    private final AdsListener callback;

    public AdLoadTask(AdsListener callback) {
        this.callback = callback;
    }

    private InputStream executeRequest(HttpPost request, SettingsSource body) {
        // The body goes on before execute; if the UTF-8 entity can't be built, the request still
        // goes out with its headers but no body.
        setJsonBody(request, body.toJson());
        try {
            HttpResponse response = HttpClientHolder.getInstance().getClient().execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Any status other than 200 falls through to null, so the listener sees it as a
                // failure, the same as a thrown exception.
                return response.getEntity().getContent();
            }
        } catch (Exception e) {
            AppLog.logError("LoadAdTask", e.getMessage());
        }
        return null;
    }

    private void setJsonBody(HttpPost httpPost, String json) {
        try {
            httpPost.addHeader(new BasicHeader("Accept", "application/json"));
            httpPost.addHeader(new BasicHeader("Content-type", "application/json"));
            httpPost.setEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AppLog.logError("LoadAdTask", e.getMessage());
        }
        AppLog.logDebug("LoadAdTask", "URL: " + httpPost.getURI().toString() + "\nBody:\n" + json);
    }

    @Override
    protected InputStream doInBackground(String... params) {
        // Both params must be non-empty and are joined with no separator, so "base/" and "ads"
        // give "base/ads"; fewer than two params or an empty one skips the network and yields
        // null.
        return params.length > 1 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])
            ? executeRequest(new HttpPost(params[0] + params[1]), AdsUtils.getHelper().getAddress())
            : null;
    }

    @Override
    protected void onPostExecute(InputStream stream) {
        if (stream == null) {
            callback.onAdFailed(AdsType.ELVELIN);
        } else {
            callback.onAdLoaded(AdsType.ELVELIN, AdsUtils.readTextFromStream(stream));
        }
    }
}
