/*
 * Long-polls a cloud queue for this device on its own thread and passes each parsed message to
 * every registered handler that accepts it. start sets the running flag and spawns the thread. The
 * thread first resolves the device ID and queue URL, then issues GET requests back to back until
 * stop clears the flag. dispatch holds the same lock as add and remove, so the handler list cannot
 * change in the middle of a dispatch.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import tv.elvelin.ElveLinApplication;

public class SmartMessagePoller implements Runnable {

    private final SmartRequestHelper service;
    private final List<MessageHandler> handlers;
    private final Object listenerLock  = new Object();
    private final HttpClient httpClient = HttpClientHolder.getInstance().getClient();

    /**
     * The flag is volatile so the poll thread sees stop() from another thread. It is checked only
     * between requests, so a request already in flight runs to completion first.
     */
    private volatile boolean running;
    private String deviceId;
    private String url;

    public SmartMessagePoller(SmartRequestHelper service) {
        this.service = service;
        this.handlers = new ArrayList<>();
    }

    private void dispatch(CloudListing message) {
        synchronized (listenerLock) {
            for (MessageHandler handler : handlers) {
                if (handler.accepts(message)) {
                    handler.onMessage(message);
                }
            }
        }
    }

    private void handleResponse(HttpResponse resp) throws IOException {
        int code = resp.getStatusLine().getStatusCode();
        if (code == HttpStatus.SC_OK) {
            dispatch(CloudListing.fromStream(resp.getEntity().getContent()));
        } else if (code == HttpStatus.SC_UNAUTHORIZED) {
            // A 401 response runs SmartConnectionTask with the service, and polling goes on; other
            // non-OK codes are passed over.
            new SmartConnectionTask().execute(service);
        }
        // Reading the body to its end hands the connection back to the shared pool.
        if (resp.getEntity() != null) {
            resp.getEntity().consumeContent();
        }
    }

    private void fetchDeviceId() {
        NetworkDeviceController controller = PrefsRegistry.getInstance(ElveLinApplication.getInstance())
                .get(NetworkDeviceController.class);
        this.deviceId = controller.getDeviceId();
        // For device ID "abc", the queue path is "/queue/device/abc", and the same ID is also sent
        // as the SLDeviceID header on every request.
        this.url = service.buildUrl("/queue/device/" + deviceId);
    }

    public void stop() {
        running = false;
    }

    public void addHandler(MessageHandler handler) {
        synchronized (listenerLock) {
            // A duplicate is ignored, so each handler is called at most once per message.
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public void start() {
        running = true;
        // Each call spawns a new thread, so calling start twice without stop runs two poll loops.
        new Thread(this).start();
    }

    public void removeHandler(MessageHandler handler) {
        synchronized (listenerLock) {
            handlers.remove(handler);
        }
    }

    @Override
    public void run() {
        fetchDeviceId();
        while (running) {
            HttpGet request = new HttpGet(url);
            request.setHeader("SLDeviceID", deviceId);
            try {
                HttpResponse resp = httpClient.execute(request);
                handleResponse(resp);
            } catch (Exception ex) {
                AppLog.logError("Smart message tracker", ex);
            }
        }
    }
}
