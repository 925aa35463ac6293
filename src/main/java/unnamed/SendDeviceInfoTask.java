/*
 * Registers the device with the statistics server. run posts the JSON from DeviceInfoCollector to
 * the register URL, and on HTTP 200 parses the reply and stores its "deviceId" value in
 * KnownHosts. Any error before that write is logged at debug level and leaves the stored id
 * unchanged.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

import tv.elvelin.ElveLinApplication;

public class SendDeviceInfoTask implements Runnable {

    private final HttpClient httpClient;

    public SendDeviceInfoTask(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * SneakyThrows lets the checked IOException from reading or parsing leave without a throws
     * clause; the catch of Exception in run receives it.
     */
    @SneakyThrows
    private void handleResponse(HttpResponse response) {
        final HttpEntity entity = response.getEntity();
        try {
            // For any other status the body is not parsed, but the outer finally still consumes it
            // so the connection is released.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
                try {
                    // The cast requires the reply to be a JSON object; any other shape throws
                    // ClassCastException, which run logs.
                    SettingsSource settings = (SettingsSource) SettingsParser.parse(reader);
                    KnownHosts kh = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(KnownHosts.class);
                    // This is the value ensureDeviceRegistered checks, so once it is non-empty,
                    // later checks stop queueing this task.
                    kh.setDeviceId((String) settings.get("deviceId"));
                } finally {
                    // The reader is closed inside the outer try, before the entity is consumed in
                    // the outer finally.
                    reader.close();
                }
            }
        } finally {
            if (entity != null) {
                entity.consumeContent();
            }
        }
    }

    @Override
    public void run() {
        final HttpPost request = StatisticsUtils.createDeviceInfoPost(new DeviceInfoCollector(ElveLinApplication.getInstance()));
        try {
            final HttpResponse response = httpClient.execute(request);
            handleResponse(response);
        } catch (Exception e) {
            AppLog.logDebug("SendDeviceInfoTask", e.getMessage());
        }
    }
}
