package ru.elrivik.upnpstack.http;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * The server side of one HTTP connection.
 */
public class HTTPSocket {

    private final Socket socket;

    public HTTPSocket(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Writes the response with length bytes of its body starting at offset (a streamed body is
     * skipped to offset). Content-Length is set to length; a streamed body without a
     * Content-Length header and length &lt;= 0 is copied to its end. headOnly sends no body.
     */
    public boolean post(HTTPResponse res, long offset, long length, boolean headOnly) {
        InputStream in = res.getContentInputStream();
        boolean toEnd = in != null && length <= 0 && !res.hasHeader("Content-Length");
        try {
            if (!toEnd) {
                res.setContentLength(Math.max(length, 0));
            }
            // The server answers one request per connection.
            res.setHeader("Connection", "close");
            if (!res.hasHeader("Date")) {
                res.setHeader("Date", new Date(Calendar.getInstance()).getDateString());
            }
            if (!res.hasHeader("Server")) {
                res.setHeader("Server", System.getProperty("os.name") + "/" + System.getProperty("os.version") + " UPnP/1.0 upnpstack/1.0");
            }
            OutputStream out = new BufferedOutputStream(socket.getOutputStream(), 64 * 1024);
            out.write((res.toString() + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!headOnly) {
                if (in != null) {
                    copy(in, out, offset, toEnd ? Long.MAX_VALUE : length);
                } else if (length > 0) {
                    byte[] content = res.getContent();
                    int from = (int) Math.min(offset, content.length);
                    out.write(content, from, (int) Math.min(length, content.length - from));
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, long offset, long length) throws IOException {
        while (offset > 0) {
            long skipped = in.skip(offset);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            offset -= skipped;
        }
        byte[] buf = new byte[64 * 1024];
        while (length > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, length));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            length -= n;
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignore) {
        }
    }
}
