// Stand-in for the Ace Stream engine, an outside app (org.acestream.engine) that can't be had here.
// binder() is what the host hands the app when it binds the engine's AceStreamEngineService: its
// Messenger takes 1 (client's replyTo), 2 (client gone) and 3 (start: answers 5 "starting", then 6
// with the control port in arg1). The control port (a setting; 0 takes a free one) on 127.0.0.1
// speaks the engine's line protocol as the app's Tcp* code uses it: HELLOBG -> HELLOTS with a
// challenge as third token; READY key=K -> AUTH 1 when K is prefix-sha1(challenge+productKey), else
// NOTREADY; LOADASYNC id TORRENT uri -> LOADRESP id {"files":[[name,index]..],"infohash","checksum"}
// read from the .torrent file; START TORRENT uri index -> a STATUS line (prebuf when the file lies
// beside the .torrent, as a seeder holds it, else err) and START <http url>; STOP ends the stream;
// SHUTDOWN closes the link. The http url serves the file until STOP; once its first byte is served,
// STATUS dl lines on that link tell the share of the file served so far. dropLinks() closes the
// authorized links as an engine restart would; hasAuthorizedLink() tells whether a client is on.
package standins;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AceEngineStandIn {

    private final String productKey;
    private final ServerSocket control;
    private final HttpServer http;
    private final Messenger messenger;
    private final List<Socket> links = new java.util.concurrent.CopyOnWriteArrayList<>();
    private Messenger client;
    private volatile String streamPath;
    private volatile File streamFile;
    private volatile Writer statusLink;
    private volatile int servedPercent;

    /** @param productKey the key the engine accepts in READY (what the app's hidden key decodes to) */
    public AceEngineStandIn(int port, String productKey) throws IOException {
        this.productKey = productKey;
        control = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/content/", this::serve);
        http.start();
        messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    client = msg.replyTo;
                } else if (msg.what == 2) {
                    client = null;
                } else if (msg.what == 3) {
                    reply(5, 0);
                    reply(6, control.getLocalPort());
                }
            }
        });
        Thread accept = new Thread(this::accept, "engine-standin");
        accept.setDaemon(true);
        accept.start();
    }

    public IBinder binder() {
        return messenger.getBinder();
    }

    public void dropLinks() throws IOException {
        for (Socket link : links) {
            links.remove(link);
            link.close();
        }
    }

    public boolean hasAuthorizedLink() {
        return !links.isEmpty();
    }

    public void close() throws IOException {
        dropLinks();
        control.close();
        http.stop(0);
    }

    private void reply(int what, int arg1) {
        try {
            if (client != null) {
                client.send(Message.obtain(null, what, arg1, 0));
            }
        } catch (RemoteException e) {
            client = null;
        }
    }

    private void accept() {
        while (!control.isClosed()) {
            try {
                Socket socket = control.accept();
                new Thread(() -> session(socket), "engine-standin-link").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII);
            String challenge = Long.toHexString(new SecureRandom().nextLong());
            String line;
            while ((line = in.readLine()) != null) {
                String[] a = line.trim().split(" ");
                switch (a[0]) {
                    case "HELLOBG":
                        send(out, "HELLOTS version=3 http_port=" + http.getAddress().getPort() + " key=" + challenge);
                        break;
                    case "READY":
                        String key = productKey.split("-")[0] + "-" + hex("SHA-1", (challenge + productKey).getBytes(StandardCharsets.UTF_8));
                        boolean authorized = a.length > 1 && a[1].equals("key=" + key);
                        if (authorized) {
                            links.add(socket);
                        }
                        send(out, authorized ? "AUTH 1" : "NOTREADY");
                        break;
                    case "LOADASYNC":
                        send(out, "LOADRESP " + a[1] + " " + load(a[3]));
                        break;
                    case "START":
                        start(out, a[2], Integer.parseInt(a[3]));
                        break;
                    case "STOP":
                        streamPath = null;
                        break;
                    case "SHUTDOWN":
                        return;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // link dropped
        } finally {
            links.remove(s);
        }
    }

    private static void send(Writer out, String line) throws IOException {
        synchronized (out) {
            out.write(line + "\r\n");
            out.flush();
        }
    }

    private String load(String uri) {
        try {
            Torrent t = new Torrent(new File(URI.create(uri)));
            JSONArray files = new JSONArray();
            for (int i = 0; i < t.names.size(); i++) {
                files.put(new JSONArray().put(URLEncoder.encode(t.names.get(i), "UTF-8").replace("+", "%20")).put(i));
            }
            return new JSONObject().put("status", files.length() > 1 ? 2 : 1).put("infohash", t.infohash)
                    .put("checksum", t.checksum).put("files", files).toString();
        } catch (Exception e) {
            return "{\"status\":0}";
        }
    }

    private void start(Writer out, String uri, int index) throws Exception {
        Torrent t = new Torrent(new File(URI.create(uri)));
        streamFile = new File(t.folder, t.paths.get(index));
        streamPath = "/content/" + t.infohash + "/" + index;
        statusLink = out;
        servedPercent = -1;
        status(streamFile.isFile() ? "prebuf;0;0;0" : "err;0;0;0");
        send(out, "START http://127.0.0.1:" + http.getAddress().getPort() + streamPath);
    }

    private void status(String state) {
        Writer link = statusLink;
        try {
            if (link != null) {
                send(link, "STATUS main:" + state);
            }
        } catch (IOException e) {
            statusLink = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = streamFile;
        if (exchange.getRequestURI().getPath().equals(streamPath) && file != null && file.isFile()) {
            String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, file.length());
            try (InputStream in = new FileInputStream(file); OutputStream body = exchange.getResponseBody()) {
                byte[] buffer = new byte[65536];
                long served = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                    served += n;
                    int percent = (int) (served * 100 / file.length());
                    if (percent > servedPercent) {
                        servedPercent = percent;
                        status("dl;" + percent + ";0;0");
                    }
                }
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    private static String hex(String algorithm, byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }

    /** A .torrent read with a small bencode reader: file names, their paths beside it, hashes. */
    private static final class Torrent {
        final List<String> names = new ArrayList<>();
        final List<String> paths = new ArrayList<>();
        final File folder;
        final String infohash;
        final String checksum;
        private final byte[] b;
        private int p;

        @SuppressWarnings("unchecked")
        Torrent(File file) throws Exception {
            b = Files.readAllBytes(file.toPath());
            folder = file.getParentFile();
            checksum = hex("SHA-1", b);
            Map<String, Object> info = null;
            byte[] infoBytes = null;
            for (p = 1; b[p] != 'e'; ) {
                String key = text(next());
                int start = p;
                Object value = next();
                if (key.equals("info")) {
                    info = (Map<String, Object>) value;
                    infoBytes = Arrays.copyOfRange(b, start, p);
                }
            }
            infohash = hex("SHA-1", infoBytes);
            String name = text(info.get("name"));
            if (info.containsKey("files")) {
                for (Object f : (List<Object>) info.get("files")) {
                    StringBuilder path = new StringBuilder();
                    for (Object part : (List<Object>) ((Map<String, Object>) f).get("path")) {
                        path.append(path.length() > 0 ? "/" : "").append(text(part));
                    }
                    names.add(path.toString());
                    paths.add(name + "/" + path);
                }
            } else {
                names.add(name);
                paths.add(name);
            }
        }

        private static String text(Object bytes) {
            return new String((byte[]) bytes, StandardCharsets.UTF_8);
        }

        private int find(char c) {
            int i = p;
            while (b[i] != c) {
                i++;
            }
            return i;
        }

        private Object next() {
            if (b[p] == 'i') {
                int end = find('e');
                long value = Long.parseLong(new String(b, p + 1, end - p - 1, StandardCharsets.US_ASCII));
                p = end + 1;
                return value;
            }
            if (b[p] == 'l' || b[p] == 'd') {
                boolean dict = b[p++] == 'd';
                List<Object> list = new ArrayList<>();
                Map<String, Object> map = new TreeMap<>();
                while (b[p] != 'e') {
                    if (dict) {
                        map.put(text(next()), next());
                    } else {
                        list.add(next());
                    }
                }
                p++;
                return dict ? map : list;
            }
            int colon = find(':');
            int length = Integer.parseInt(new String(b, p, colon - p, StandardCharsets.US_ASCII));
            p = colon + 1 + length;
            return Arrays.copyOfRange(b, colon + 1, p);
        }
    }
}
