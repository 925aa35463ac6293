// Stand-in for an IP camera (a device that can't be had here), on 127.0.0.1: "/video.mjpg" sends
// a multipart/x-mixed-replace MJPEG stream with a Content-Length per part, its JPEG frames drawn
// for the run (a numbered frame every 200 ms); "/audio.wav" sends a WAVE header and PCM tone;
// both ask for HTTP Basic credentials when the camera was made with a login.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class MjpegCameraStandIn {

    private final HttpServer server;
    private final String credentials;
    private final int frameCount;
    private final AtomicInteger unauthorized = new AtomicInteger();
    private final AtomicInteger audioServed = new AtomicInteger();

    /**
     * @param user       login the camera asks for, or null for an open camera
     * @param frameCount frames sent per stream request
     */
    public MjpegCameraStandIn(String user, String password, int frameCount) throws IOException {
        this.credentials = user == null ? null : Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
        this.frameCount = frameCount;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/video.mjpg", this::video);
        server.createContext("/audio.wav", this::audio);
        server.start();
    }

    public String getVideoUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mjpg";
    }

    public String getAudioUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/audio.wav";
    }

    public int getUnauthorizedCount() {
        return unauthorized.get();
    }

    public int getAudioServed() {
        return audioServed.get();
    }

    public void stop() {
        server.stop(0);
    }

    private boolean authorize(HttpExchange exchange) throws IOException {
        String given = exchange.getRequestHeaders().getFirst("Authorization");
        if (credentials == null || ("Basic " + credentials).equals(given)) {
            return true;
        }
        unauthorized.incrementAndGet();
        exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
        exchange.sendResponseHeaders(401, -1);
        exchange.close();
        return false;
    }

    private static byte[] frame(int number) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(number % 2 == 0 ? Color.DARK_GRAY : Color.BLUE);
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.drawString("frame " + number, 40, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private void video(HttpExchange exchange) throws IOException {
        if (!authorize(exchange)) {
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace;boundary=frame");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < frameCount; i++) {
                byte[] jpeg = frame(i);
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes("US-ASCII"));
                out.write(jpeg);
                out.write("\r\n".getBytes("US-ASCII"));
                out.flush();
                Thread.sleep(200);
            }
        } catch (InterruptedException | IOException e) {
            // The viewer closed the stream.
        }
    }

    private void audio(HttpExchange exchange) throws IOException {
        if (!authorize(exchange)) {
            return;
        }
        int rate = 8000;
        int samples = rate * 2;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("RIFF".getBytes("US-ASCII"));
        writeLe(body, 36 + samples * 2, 4);
        body.write("WAVEfmt ".getBytes("US-ASCII"));
        writeLe(body, 16, 4);
        writeLe(body, 1, 2);
        writeLe(body, 1, 2);
        writeLe(body, rate, 4);
        writeLe(body, rate * 2, 4);
        writeLe(body, 2, 2);
        writeLe(body, 16, 2);
        body.write("data".getBytes("US-ASCII"));
        writeLe(body, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeLe(body, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)), 2);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
        audioServed.incrementAndGet();
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    public static void main(String[] args) throws Exception {
        MjpegCameraStandIn camera = new MjpegCameraStandIn(args.length > 1 ? args[0] : null, args.length > 1 ? args[1] : null, 1000);
        System.out.println(camera.getVideoUrl() + " " + camera.getAudioUrl());
    }
}
