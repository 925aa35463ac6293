// Stand-in for the cloud storage services the app lists and plays from (Box 2.0, Yandex Disk v1,
// Dropbox v1, Google Drive v2 and its token endpoint, OneDrive/Live v5), which can't be reached
// here: one HTTP server on 127.0.0.1 serving a folder on disk under each service's paths, as
// <base>/<real host>/<real path> (the app's "cloud.hosts_base" setting maps the hosts there).
// Listings, pages, downloads and thumbnails are made from that folder: ids are "0" (also "root",
// "me/skydrive") for the folder itself, else a file's position in a sorted walk of the tree; paths
// are "/"-rooted. Every call but the token endpoints and the services' pre-signed links (Dropbox
// media link, OneDrive source) needs an access token it issued and has not revoked; the token
// endpoints issue one for an authorization code or the refresh token. Each request is logged as "METHOD path Authorization".
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CloudApiStandIn {

    public static final String REFRESH_TOKEN = "refresh-token";
    private static final List<String> ROOT_IDS = Arrays.asList("0", "root", "me/skydrive");
    private final File root;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>(Collections.singleton("access-0")));
    private volatile String accessToken = "access-0";
    private int issued;

    public CloudApiStandIn(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What the "cloud.hosts_base" setting takes. */
    public String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The access token issued last, as a sign-in would have given it. */
    public String getAccessToken() {
        return accessToken;
    }

    /** A new access token, as the service's sign-in page hands one back. */
    public synchronized String signIn() {
        accessToken = "access-" + (++issued);
        tokens.add(accessToken);
        return accessToken;
    }

    /** Lets an issued access token expire, as the service does after a while. */
    public void expire(String token) {
        tokens.remove(token);
    }

    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private List<File> walk() {
        List<File> all = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < all.size(); i++) {
            File[] children = all.get(i).listFiles();
            if (children != null) {
                Arrays.sort(children);
                all.addAll(i + 1, Arrays.asList(children));
            }
        }
        return all;
    }

    private String idOf(File file) {
        return Integer.toString(walk().indexOf(file));
    }

    private File byId(String id) {
        return ROOT_IDS.contains(id) ? root : walk().get(Integer.parseInt(id));
    }

    private File at(String path) throws IOException {
        File file = new File(root, path.replaceFirst("^disk:", ""));
        if (path.contains("..") || !file.exists()) {
            throw new IOException("No such file " + path);
        }
        return file;
    }

    private String pathOf(File file) {
        return "/" + root.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    private static String mimeOf(File file) {
        String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        return ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg" : ext.equals("jpg") ? "image/jpeg"
                : "application/octet-stream";
    }

    private static String encode(String path) throws IOException {
        return URLEncoder.encode(path, "UTF-8").replace("+", "%20").replace("%2F", "/");
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            values.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static int intOf(Map<String, String> q, String key, int otherwise) {
        return q.containsKey(key) ? Integer.parseInt(q.get(key)) : otherwise;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(form(new String(readAll(ex.getRequestBody()), "UTF-8")));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        auth = auth != null ? auth.replaceFirst("^\\w+ ", "") : q.get("access_token");
        requests.add(ex.getRequestMethod() + " " + path + " " + auth);
        try {
            Matcher m;
            if (path.matches(".*/(oauth2/token|oauth20_token\\.srf)")) {
                boolean refresh = "refresh_token".equals(q.get("grant_type"));
                if (refresh ? !REFRESH_TOKEN.equals(q.get("refresh_token")) : q.get("code") == null) {
                    json(ex, 400, new JSONObject().put("error", "invalid_grant"));
                    return;
                }
                json(ex, 200, new JSONObject().put("access_token", signIn()).put("refresh_token", REFRESH_TOKEN)
                        .put("expires_in", 3600).put("token_type", "Bearer"));
            } else if (path.endsWith("/oauth2/revoke")) {
                tokens.remove(q.get("token"));
                json(ex, 200, new JSONObject());
            } else if ((m = Pattern.compile("/(dl\\.dropboxusercontent\\.com|public\\.livefilestore\\.com)(/.*)").matcher(path)).matches()) {
                file(ex, m.group(1).startsWith("public") ? byId(m.group(2).substring(1)) : at(m.group(2)));
            } else if (auth == null || !tokens.contains(auth)) {
                json(ex, 401, new JSONObject().put("error", "unauthorized"));
            } else if ((m = Pattern.compile("/api\\.box\\.com/2\\.0/folders/(.+)/items").matcher(path)).matches()) {
                box(ex, byId(m.group(1)), intOf(q, "offset", 0), intOf(q, "limit", 100));
            } else if ((m = Pattern.compile("/(api\\.box\\.com/2\\.0/files|doc-0-docs\\.googleusercontent\\.com/docs/securesc)/(\\d+)/(content|thumbnail\\.png)?").matcher(path)).find()) {
                if ("thumbnail.png".equals(m.group(3))) {
                    thumbnail(ex, byId(m.group(2)));
                } else {
                    file(ex, byId(m.group(2)));
                }
            } else if (path.matches("/cloud-api\\.yandex\\.net(:443)?/v1/disk/resources/?")) {
                yandex(ex, at(q.get("path")), intOf(q, "offset", 0), intOf(q, "limit", 20));
            } else if (path.matches("/cloud-api\\.yandex\\.net(:443)?/v1/disk/resources/download/?")) {
                json(ex, 200, new JSONObject().put("href", getBase() + "/downloader.disk.yandex.ru/disk"
                        + encode(pathOf(at(q.get("path"))))).put("method", "GET"));
            } else if ((m = Pattern.compile("/downloader\\.disk\\.yandex\\.ru/(disk|preview)(/.*)").matcher(path)).matches()) {
                if ("preview".equals(m.group(1))) {
                    thumbnail(ex, at(m.group(2)));
                } else {
                    file(ex, at(m.group(2)));
                }
            } else if ((m = Pattern.compile("/api\\.dropbox\\.com/1/metadata/auto(/.*)?").matcher(path)).matches()) {
                json(ex, 200, dropbox(at(m.group(1) == null ? "/" : m.group(1)), true));
            } else if ((m = Pattern.compile("/api\\.dropbox\\.com/1/media/auto(/.*)").matcher(path)).matches()) {
                json(ex, 200, new JSONObject().put("url", getBase() + "/dl.dropboxusercontent.com" + encode(pathOf(at(m.group(1)))))
                        .put("expires", "Thu, 01 Jan 2099 00:00:00 +0000"));
            } else if ((m = Pattern.compile("/(api-content\\.dropbox\\.com/1/thumbnails/auto(/.*)|lh3\\.googleusercontent\\.com/(\\d+))").matcher(path)).matches()) {
                thumbnail(ex, m.group(2) != null ? at(m.group(2)) : byId(m.group(3)));
            } else if (path.equals("/www.googleapis.com/drive/v2/files")) {
                drive(ex, q.get("q"), q.containsKey("pageToken") ? Integer.parseInt(q.get("pageToken")) : 0, intOf(q, "maxResults", 100));
            } else if ((m = Pattern.compile("/apis\\.live\\.net/v5\\.0/(.+)/files").matcher(path)).matches()) {
                oneDrive(ex, byId(m.group(1)));
            } else {
                json(ex, 404, new JSONObject().put("error", "not_found"));
            }
        } catch (Exception e) {
            send(ex, 404, "application/json", "{\"error\":\"not_found\"}".getBytes("UTF-8"));
        }
    }

    private List<File> children(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("Not a folder " + dir);
        }
        Arrays.sort(children);
        return Arrays.asList(children);
    }

    private void box(HttpExchange ex, File dir, int offset, int limit) throws Exception {
        List<File> all = children(dir);
        JSONArray entries = new JSONArray();
        for (File file : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
            entries.put(new JSONObject().put("type", file.isDirectory() ? "folder" : "file").put("id", idOf(file)).put("name", file.getName()));
        }
        json(ex, 200, new JSONObject().put("total_count", all.size()).put("offset", offset).put("limit", limit).put("entries", entries));
    }

    private void yandex(HttpExchange ex, File dir, int offset, int limit) throws Exception {
        List<File> all = children(dir);
        JSONArray items = new JSONArray();
        for (File file : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
            JSONObject item = new JSONObject().put("type", file.isDirectory() ? "dir" : "file").put("name", file.getName())
                    .put("path", "disk:" + pathOf(file));
            if (file.isFile()) {
                item.put("mime_type", mimeOf(file)).put("md5", Integer.toHexString(pathOf(file).hashCode()))
                        .put("preview", getBase() + "/downloader.disk.yandex.ru/preview" + encode(pathOf(file)));
            }
            items.put(item);
        }
        json(ex, 200, new JSONObject().put("path", "disk:" + pathOf(dir)).put("_embedded", new JSONObject()
                .put("total", all.size()).put("offset", offset).put("limit", limit).put("items", items)));
    }

    private JSONObject dropbox(File file, boolean list) throws Exception {
        JSONObject entry = new JSONObject().put("path", pathOf(file)).put("is_dir", file.isDirectory());
        if (file.isFile()) {
            entry.put("mime_type", mimeOf(file)).put("thumb_exists", mimeOf(file).startsWith("image"));
        } else if (list) {
            JSONArray contents = new JSONArray();
            for (File child : children(file)) {
                contents.put(dropbox(child, false));
            }
            entry.put("contents", contents);
        }
        return entry;
    }

    /** The Drive v2 query as the app writes it: "mimeType contains '<kind>'", the folder type, "'<id>' in parents". */
    private void drive(HttpExchange ex, String query, int start, int max) throws Exception {
        List<File> parents = new ArrayList<>();
        for (Matcher m = Pattern.compile("'([^']*)' in parents").matcher(query); m.find(); ) {
            parents.add(byId(m.group(1)));
        }
        List<String> kinds = new ArrayList<>();
        for (Matcher m = Pattern.compile("mimeType contains '(\\w+)'").matcher(query); m.find(); ) {
            kinds.add(m.group(1));
        }
        List<File> found = new ArrayList<>();
        for (File file : walk().subList(1, walk().size())) {
            boolean kind = file.isDirectory() ? query.contains("vnd.google-apps.folder") : kinds.contains(mimeOf(file).split("/")[0]);
            if (kind && (parents.isEmpty() || parents.contains(file.getParentFile()))) {
                found.add(file);
            }
        }
        JSONArray items = new JSONArray();
        for (File file : found.subList(Math.min(start, found.size()), Math.min(start + max, found.size()))) {
            JSONObject item = new JSONObject().put("id", idOf(file)).put("title", file.getName())
                    .put("parents", new JSONArray().put(new JSONObject().put("id", file.getParentFile().equals(root) ? "root" : idOf(file.getParentFile()))));
            if (file.isDirectory()) {
                item.put("mimeType", "application/vnd.google-apps.folder");
            } else {
                item.put("mimeType", mimeOf(file)).put("fileSize", Long.toString(file.length()))
                        .put("downloadUrl", getBase() + "/doc-0-docs.googleusercontent.com/docs/securesc/" + idOf(file) + "/")
                        .put("thumbnailLink", getBase() + "/lh3.googleusercontent.com/" + idOf(file));
            }
            items.put(item);
        }
        JSONObject list = new JSONObject().put("kind", "drive#fileList").put("items", items);
        json(ex, 200, start + max < found.size() ? list.put("nextPageToken", Integer.toString(start + max)) : list);
    }

    private void oneDrive(HttpExchange ex, File dir) throws Exception {
        JSONArray data = new JSONArray();
        for (File file : children(dir)) {
            String kind = mimeOf(file).split("/")[0];
            JSONObject item = new JSONObject().put("id", idOf(file)).put("name", file.getName());
            if (file.isDirectory()) {
                item.put("type", "folder").put("count", children(file).size());
            } else {
                item.put("type", kind.equals("image") ? "photo" : kind.equals("application") ? "file" : kind)
                        .put("source", getBase() + "/public.livefilestore.com/" + idOf(file)).put("duration", 0)
                        .put("picture", getBase() + "/public.livefilestore.com/" + idOf(file));
            }
            data.put(item);
        }
        json(ex, 200, new JSONObject().put("data", data));
    }

    /** A small picture in a colour made from the file's name. */
    private void thumbnail(HttpExchange ex, File file) throws IOException {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(file.getName().hashCode() & 0xffffff));
        graphics.fillRect(0, 0, 32, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private void file(HttpExchange ex, File file) throws IOException {
        send(ex, 200, mimeOf(file), Files.readAllBytes(file.toPath()));
    }

    private static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json", body.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
        }
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(head ? new byte[0] : body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new CloudApiStandIn(new File(args[0])).getBase());
    }
}
