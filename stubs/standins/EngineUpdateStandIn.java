// Stand-in for the app's own backend (a server that can't be had here): BackendStandIn with the
// engine update part added, on 127.0.0.1 at the port of the host that res/raw/connection_profile
// names. POST
// /elvelin-connector/rs/torrentEngine/update/ with a JSON body holding "sdk" answers
// {"currentVersion","url","checksum"}: the version it was given, the URL of the APK file made for the
// run, and that file's MD5 as published when the server started; GET of the URL serves the file as it
// is on disk at that moment. A body without "sdk" gets 400.
package standins;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class EngineUpdateStandIn extends BackendStandIn {

    private final File apk;
    private final String version;
    private final String checksum;

    public EngineUpdateStandIn(int port, File apk, String version) throws Exception {
        super(port);
        this.apk = apk;
        this.version = version;
        checksum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))));
        server.createContext("/elvelin-connector/rs/torrentEngine/update/", this::update);
        server.createContext("/engine/", this::download);
    }

    private void update(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String answer;
        try {
            new JSONObject(body.toString("UTF-8")).getInt("sdk");
            answer = new JSONObject().put("currentVersion", version).put("checksum", checksum)
                    .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/engine/" + version + ".apk").toString();
        } catch (Exception e) {
            answer = null;
        }
        if (answer == null || !"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(400, -1);
        } else {
            byte[] json = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
        }
        exchange.close();
    }

    private void download(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/engine/" + version + ".apk")) {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(apk.toPath(), out);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
