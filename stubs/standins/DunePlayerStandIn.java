// Stand-in for a Dune HD media player (a device that can't be had here): its HTTP control API
// "/cgi-bin/do?cmd=..." on 127.0.0.1. It keeps a player state that the commands change (start
// file playback, the play/pause/stop and volume IR codes, seek) and answers "status" with it, as
// the app's DuneCommands and PlayerStatus read it. The address it prints goes into the app's
// stored Dune address list.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DunePlayerStandIn {

    private final HttpServer server;
    private String playerState = "navigator";
    private String playbackState = "stopped";
    private String previousState = "stopped";
    private String url = "";
    private long positionMs;
    private long playingSince;
    private int volume = 50;
    private int mediaLengthSeconds;

    public DunePlayerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cgi-bin/do", this::handle);
        server.start();
    }

    /** Host and port, as the app's address list takes it. */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String getPlaybackState() {
        return playbackState;
    }

    public synchronized int getVolume() {
        return volume;
    }

    /** The length of the files it plays, set by the run: the stand-in does not open them. */
    public synchronized void setMediaLength(int seconds) {
        mediaLengthSeconds = seconds;
    }

    public void stop() {
        server.stop(0);
    }

    private long position() {
        return "playing".equals(playbackState) ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    private void setState(String state) {
        positionMs = position();
        playingSince = System.currentTimeMillis();
        previousState = playbackState;
        playbackState = state;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                values.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private synchronized boolean run(Map<String, String> q) {
        String cmd = q.get("cmd");
        if ("status".equals(cmd)) {
            return true;
        } else if ("start_file_playback".equals(cmd) && q.containsKey("media_url")) {
            url = q.get("media_url");
            playerState = "file_playback";
            positionMs = 0;
            setState("playing");
            return true;
        } else if ("set_playback_state".equals(cmd) && q.containsKey("position") && "file_playback".equals(playerState)) {
            setState(playbackState);
            positionMs = Long.parseLong(q.get("position")) * 1000;
            return true;
        } else if ("ir_code".equals(cmd)) {
            String code = q.get("ir_code");
            if ("AD52BF00".equals(code) || "AC53BF00".equals(code)) {
                volume = Math.max(0, Math.min(100, volume + ("AD52BF00".equals(code) ? 5 : -5)));
                return true;
            }
            if (!"file_playback".equals(playerState)) {
                return false;
            }
            if ("B748BF00".equals(code)) {
                setState("playing");
            } else if ("E11EBF00".equals(code)) {
                setState("paused");
            } else if ("E619BF00".equals(code)) {
                setState("stopped");
                playerState = "navigator";
                url = "";
                positionMs = 0;
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    private synchronized String status(boolean ok) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<command_result>\n");
        param(xml, "command_status", ok ? "ok" : "failed");
        param(xml, "protocol_version", "2");
        param(xml, "player_state", playerState);
        if ("file_playback".equals(playerState)) {
            param(xml, "playback_state", playbackState);
            param(xml, "previous_playback_state", previousState);
            param(xml, "playback_url", url);
            param(xml, "playback_duration", Integer.toString(mediaLengthSeconds));
            param(xml, "playback_position", Long.toString(position() / 1000));
        }
        param(xml, "playback_volume", Integer.toString(volume));
        return xml.append("</command_result>\n").toString();
    }

    private static void param(StringBuilder xml, String name, String value) {
        xml.append("  <param name=\"").append(name).append("\" value=\"")
                .append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"/>\n");
    }

    private void handle(HttpExchange exchange) throws IOException {
        boolean ok = run(query(exchange.getRequestURI().getRawQuery()));
        byte[] body = status(ok).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new DunePlayerStandIn().getAddress());
    }
}
