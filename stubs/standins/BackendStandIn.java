// Stand-in for the app's own backend (a server that can't be had here), on 127.0.0.1 at the port of
// the host that res/raw/connection_profile names. Under /elvelin-connector/rs/elvelin/: POST
// register/android/ (JSON with devicePseudoId) issues a new 32-hex deviceId, the same one again for
// a device it already knows; POST view/ (and /control-connector/stat/control/wr/, user speed) keeps
// the JSON event, 200 when its deviceId was issued here, else 404; POST tester/verification/<id>
// answers 404 for an unknown id, 208 with the group URL once the device is a tester, else 200 with
// a registration URL of its own; POST of {deviceId, userAccount} to that URL makes the device a
// tester and answers the group URL (404 for an unknown URL or device). Over HTTPS on the same port
// (a connection that opens with a TLS handshake goes to it), with the key pair in backend.p12 whose
// certificate res/raw/key trusts: POST purchase/validation/ keeps the JSON body and refuses it (403)
// unless a test called acceptPurchases and it holds jsonPurchaseInfo and signature (200).
// Subclasses add paths to the same server (EngineUpdateStandIn).
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn {

    private static final String API = "/elvelin-connector/rs/elvelin/";
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    protected final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket front;
    /** deviceId -> the registration body it was issued for */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** events received (views and user speeds) */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** deviceId -> account, for devices that joined the tester programme */
    public final Map<String, String> testers = new ConcurrentHashMap<>();
    private final Map<String, String> registrations = new ConcurrentHashMap<>();
    /** bodies of the purchase validation requests */
    public final List<JSONObject> validations = new CopyOnWriteArrayList<>();
    private volatile boolean purchasesAccepted;

    public BackendStandIn(int port) throws Exception {
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(API + "register/android/", this::register);
        server.createContext(API + "view/", this::event);
        server.createContext("/control-connector/stat/control/wr/", this::event);
        server.createContext(API + "tester/verification/", this::verify);
        server.createContext(API + "tester/registration/", this::registerTester);
        server.start();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/standins/backend.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext(API + "purchase/validation/", this::validate);
        secure.start();
        Thread accept = new Thread(this::accept, "backend stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public void close() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        secure.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + front.getLocalPort() + path;
    }

    /** Only a test's own call makes purchase validation succeed. */
    public void acceptPurchases() {
        purchasesAccepted = true;
    }

    /** HTTP and HTTPS share the port: a connection whose first byte opens a TLS handshake (22) goes to the HTTPS server. */
    private void accept() {
        try {
            while (true) {
                Socket client = front.accept();
                new Thread(() -> relay(client)).start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void relay(Socket client) {
        try {
            int first = client.getInputStream().read();
            if (first < 0) {
                client.close();
                return;
            }
            Socket target = new Socket(InetAddress.getLoopbackAddress(), (first == 22 ? secure : server).getAddress().getPort());
            target.getOutputStream().write(first);
            new Thread(() -> pipe(target, client)).start();
            pipe(client, target);
        } catch (IOException e) {
            // the connection ended
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (Socket in = from; Socket out = to) {
            in.getInputStream().transferTo(out.getOutputStream());
        } catch (IOException e) {
            // either side closed: both are closed
        }
    }

    private void validate(HttpExchange e) throws IOException {
        JSONObject body = body(e);
        // Decided before the body is kept: a test that sees it kept may change acceptPurchases for the next one.
        boolean valid = purchasesAccepted && body != null && !body.optString("jsonPurchaseInfo").isEmpty()
                && !body.optString("signature").isEmpty();
        if (body != null) {
            validations.add(body);
        }
        answer(e, valid ? 200 : 403, "");
    }

    private void register(HttpExchange e) throws IOException {
        JSONObject device = body(e);
        String id = null;
        for (Map.Entry<String, JSONObject> known : devices.entrySet()) {
            if (device != null && known.getValue().optString("devicePseudoId").equals(device.optString("devicePseudoId"))) {
                id = known.getKey();
            }
        }
        if (device == null || device.optString("devicePseudoId").isEmpty()) {
            answer(e, 400, "");
            return;
        }
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            devices.put(id, device);
        }
        answer(e, 200, "{\"deviceId\":\"" + id + "\"}");
    }

    private void event(HttpExchange e) throws IOException {
        JSONObject event = body(e);
        boolean known = event != null && devices.containsKey(event.optString("deviceId"));
        if (known) {
            events.add(event);
        }
        answer(e, known ? 200 : 404, "");
    }

    private void verify(HttpExchange e) throws IOException {
        String id = tail(e);
        if (!devices.containsKey(id)) {
            answer(e, 404, "");
        } else if (testers.containsKey(id)) {
            answer(e, 208, group(id));
        } else {
            String token = UUID.randomUUID().toString();
            registrations.put(token, id);
            answer(e, 200, url(API + "tester/registration/" + token));
        }
    }

    private void registerTester(HttpExchange e) throws IOException {
        JSONObject body = body(e);
        String id = registrations.get(tail(e));
        if (body == null || id == null || !id.equals(body.optString("deviceId")) || body.optString("userAccount").isEmpty()) {
            answer(e, 404, "");
        } else {
            registrations.remove(tail(e));
            testers.put(id, body.optString("userAccount"));
            answer(e, 200, group(id));
        }
    }

    private String group(String deviceId) {
        return url("/group/testers?member=" + testers.get(deviceId));
    }

    private static String tail(HttpExchange e) {
        String path = e.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/', path.length() - 2) + 1).replace("/", "");
    }

    private static JSONObject body(HttpExchange e) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = e.getRequestBody().read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        try {
            return "POST".equals(e.getRequestMethod()) ? new JSONObject(body.toString("UTF-8")) : null;
        } catch (Exception ex) {
            return null;
        }
    }

    protected static void answer(HttpExchange e, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        e.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            e.getResponseBody().write(bytes);
        }
        e.close();
    }
}
