package ru.elrivik.upnpstack.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A request received by a device's HTTP server. A request built with the empty constructor has
 * no headers.
 */
public class HTTPRequest extends HTTPPacket {

    private String method = "";
    private String uri;
    private HTTPSocket socket;

    public HTTPRequest() {
    }

    /** Reads the request line, headers and a Content-Length body; null at the end of the stream. */
    static HTTPRequest read(HTTPSocket socket) throws IOException {
        InputStream in = socket.getSocket().getInputStream();
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        HTTPRequest req = new HTTPRequest();
        req.socket = socket;
        String[] parts = line.split(" ");
        req.method = parts[0];
        req.uri = parts.length > 1 ? parts[1] : null;
        if (parts.length > 2 && parts[2].startsWith("HTTP/")) {
            req.version = parts[2].substring(5);
        }
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                req.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        long length = req.getContentLength();
        if (length > 0) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            long read = 0;
            while (read < length) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, length - read));
                if (n < 0) {
                    break;
                }
                body.write(buf, 0, n);
                read += n;
            }
            req.setContent(body.toByteArray());
        }
        return req;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    public String getURI() {
        return uri;
    }

    public boolean isGetRequest() {
        return "GET".equalsIgnoreCase(method);
    }

    public boolean isHeadRequest() {
        return "HEAD".equalsIgnoreCase(method);
    }

    public boolean isPostRequest() {
        return "POST".equalsIgnoreCase(method) || "M-POST".equalsIgnoreCase(method);
    }

    public HTTPSocket getSocket() {
        return socket;
    }

    /** The address of this machine the request came in on. */
    public String getLocalAddress() {
        return socket == null ? "" : socket.getSocket().getLocalAddress().getHostAddress();
    }

    public String getContentString() {
        return new String(getContent(), StandardCharsets.UTF_8);
    }

    public boolean hasContentRange() {
        return getHeaderValue("Range").trim().startsWith("bytes=");
    }

    /** {first, last} of a "Range: bytes=first-last" header; last is -1 when open. */
    public long[] getContentRange() {
        long[] range = {0, -1};
        String spec = getHeaderValue("Range").trim();
        if (spec.startsWith("bytes=")) {
            String[] ends = spec.substring(6).split(",")[0].split("-", -1);
            try {
                range[0] = ends[0].trim().isEmpty() ? 0 : Long.parseLong(ends[0].trim());
                range[1] = ends.length < 2 || ends[1].trim().isEmpty() ? -1 : Long.parseLong(ends[1].trim());
            } catch (NumberFormatException ignore) {
            }
        }
        return range;
    }

    /**
     * Sends the response. A Range request on a body of known length gets 206 with that part, or
     * 416 when it starts past the end.
     */
    public boolean post(HTTPResponse res) {
        long offset = 0;
        long length = res.getContentLength();
        if (hasContentRange() && res.getStatusCode() == 200 && length > 0) {
            long[] range = getContentRange();
            String first = getHeaderValue("Range").trim().substring(6).split(",")[0].trim();
            if (first.startsWith("-") && range[1] >= 0) {
                range[0] = Math.max(0, length - range[1]);
                range[1] = length - 1;
            }
            long last = range[1] < 0 || range[1] >= length ? length - 1 : range[1];
            if (range[0] >= length || range[0] > last) {
                return returnResponse(416);
            }
            res.setContentRange(range[0], last, length);
            res.setStatusCode(206);
            offset = range[0];
            length = last - range[0] + 1;
        }
        res.setVersion(getVersion());
        return socket != null && socket.post(res, offset, length, isHeadRequest());
    }

    public boolean returnResponse(int code) {
        HTTPResponse res = new HTTPResponse();
        res.setStatusCode(code);
        res.setContentLength(0);
        return post(res);
    }

    public boolean returnBadRequest() {
        return returnResponse(400);
    }

    @Override
    public String toString() {
        return method + " " + uri + " HTTP/" + getVersion() + "\r\n" + headerText();
    }
}
