// Stand-in for a Samsung-type Smart TV's player app (a device that can't be had here): the HTTP
// app protocol under "/ws/app/" on 127.0.0.1 (port 8080 by default, the first one the app probes).
// "info" tells whether the app runs, "connect"/"disconnect" keep the SLDeviceID clients, "queue"
// takes LOAD_TO_PLAY, PLAY, PAUSE, STOP, SEEK, SET_VOLUME and GET_VOLUME and changes the player
// they describe; each change, and each second of playing, is queued as a STATE or VOLUME message
// that "queue/device/<id>" hands out, held open until there is one (long poll). POST
// "ElveLin_Player" starts the app; closeApp closes it.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class SmartTvAppStandIn {

    private static final String APP = "/ws/app/YOUR_APP_ID/";
    private static final int MAX_CONNECTIONS = 2;

    private final HttpServer server;
    private final Map<String, LinkedList<String>> queues = new LinkedHashMap<>();
    private final List<String> actions = new ArrayList<>();
    private boolean running;
    private String status = "STOP";
    private JSONObject metadata = new JSONObject();
    private long positionMs;
    private long playingSince;
    private double volume = 0.5;
    private int mediaLengthSeconds;

    public SmartTvAppStandIn(int port, boolean running) throws IOException {
        this.running = running;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/ws/app/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized List<String> getActions() {
        return new ArrayList<>(actions);
    }

    public synchronized String getStatus() {
        return status;
    }

    public synchronized int getClientCount() {
        return queues.size();
    }

    public synchronized double getVolume() {
        return volume;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** The length of what LOAD_TO_PLAY loads, set by the run: the stand-in does not open it. */
    public synchronized void setMediaLength(int seconds) {
        mediaLengthSeconds = seconds;
    }

    /** The TV's user closes the app: its clients are dropped. */
    public synchronized void closeApp() {
        running = false;
        queues.clear();
        notifyAll();
    }

    public void stop() {
        server.stop(0);
    }

    private long position() {
        return "PLAY".equals(status) ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    private void setStatus(String newStatus) {
        positionMs = position();
        playingSince = System.currentTimeMillis();
        status = newStatus;
    }

    private void post(String message) {
        for (LinkedList<String> queue : queues.values()) {
            queue.add(message);
        }
        notifyAll();
    }

    private void postState() throws JSONException {
        JSONObject player = new JSONObject().put("duration", "STOP".equals(status) ? 0 : mediaLengthSeconds).put("currentTime", (int) (position() / 1000)).put("status", status);
        post(new JSONObject().put("action", "STATE").put("player", player).put("metadata", metadata).toString());
    }

    private synchronized int queue(String device, JSONObject body) throws JSONException {
        if (!queues.containsKey(device)) {
            return 401;
        }
        String action = body.optString("action");
        actions.add(action);
        switch (action) {
            case "LOAD_TO_PLAY":
                metadata = new JSONObject().put("guid", body.optString("guid")).put("poster", body.optString("poster"))
                        .put("name", body.optString("name")).put("type", body.optString("type")).put("parentId", body.optString("parentId"));
                positionMs = 0;
                setStatus("PLAY");
                break;
            case "PLAY":
            case "PAUSE":
            case "STOP":
                setStatus("PAUSE".equals(action) ? "PAUSED" : action);
                if ("STOP".equals(action)) {
                    positionMs = 0;
                }
                break;
            case "SEEK":
                setStatus(status);
                positionMs = body.getLong("value") * 1000;
                break;
            case "SET_VOLUME":
                volume = body.getDouble("value");
                post(new JSONObject().put("action", "VOLUME").put("value", volume).toString());
                return 200;
            case "GET_VOLUME":
                post(new JSONObject().put("action", "VOLUME").put("value", volume).toString());
                return 200;
            default:
                return 400;
        }
        postState();
        return 200;
    }

    private synchronized String poll(String device) throws InterruptedException, JSONException {
        long end = System.currentTimeMillis() + 10000;
        while (queues.containsKey(device) && queues.get(device).isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, Math.min(1000, end - System.currentTimeMillis())));
            // While it plays, the app tells its position once a second.
            if ("PLAY".equals(status) && queues.containsKey(device) && queues.get(device).isEmpty()) {
                postState();
            }
        }
        LinkedList<String> queue = queues.get(device);
        return queue == null ? null : queue.isEmpty() ? "" : queue.removeFirst();
    }

    private synchronized int connect(String device, HttpExchange exchange) {
        if (!"wiPlayer".equals(exchange.getRequestHeaders().getFirst("VendorID"))) {
            return 400;
        }
        if (queues.containsKey(device)) {
            return 409;
        }
        if (queues.size() >= MAX_CONNECTIONS) {
            return 503;
        }
        queues.put(device, new LinkedList<String>());
        return 200;
    }

    private synchronized void disconnect(String device) {
        queues.remove(device);
        notifyAll();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String device = exchange.getRequestHeaders().getFirst("SLDeviceID");
        int code = 404;
        String reply = "";
        try {
            if (path.equals("/ws/app/ElveLin_Player")) {
                synchronized (this) {
                    running = true;
                }
                code = 201;
            } else if (path.equals(APP + "info")) {
                code = 200;
                reply = new JSONObject().put("widgetInfo", new JSONObject().put("Status", isRunning() ? "RUNNING" : "STOPPED")).toString();
            } else if (!isRunning()) {
                code = 404;
            } else if (path.equals(APP + "connect")) {
                code = connect(device, exchange);
            } else if (path.equals(APP + "disconnect")) {
                disconnect(device);
                code = 200;
            } else if (path.equals(APP + "queue")) {
                code = queue(device, new JSONObject(read(exchange.getRequestBody())));
            } else if (path.startsWith(APP + "queue/device/")) {
                String message = poll(path.substring((APP + "queue/device/").length()));
                code = message == null ? 401 : message.isEmpty() ? 204 : 200;
                reply = message == null ? "" : message;
            }
        } catch (JSONException | InterruptedException e) {
            code = 400;
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        SmartTvAppStandIn tv = new SmartTvAppStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false);
        System.out.println("127.0.0.1:" + tv.getPort());
    }
}
