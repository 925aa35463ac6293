package ru.elrivik.upnpstack.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers and body shared by requests and responses. Content-Length lives in the headers.
 */
public class HTTPPacket {

    protected String version = "1.1";
    private final List<HTTPHeader> headers = new ArrayList<>();
    private byte[] content = new byte[0];
    private InputStream contentInput;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getNHeaders() {
        return headers.size();
    }

    public HTTPHeader getHeader(int index) {
        return headers.get(index);
    }

    private int indexOf(String name) {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasHeader(String name) {
        return indexOf(name) >= 0;
    }

    /** Value of the header, matched ignoring case; "" when absent. */
    public String getHeaderValue(String name) {
        int i = indexOf(name);
        return i < 0 ? "" : headers.get(i).getValue();
    }

    /** Replaces a header of the same name, or adds it. */
    public void setHeader(HTTPHeader header) {
        int i = indexOf(header.getName());
        if (i < 0) {
            headers.add(header);
        } else {
            headers.set(i, header);
        }
    }

    public void setHeader(String name, String value) {
        setHeader(new HTTPHeader(name, value));
    }

    void addHeader(String name, String value) {
        headers.add(new HTTPHeader(name, value));
    }

    public void setContentType(String type) {
        setHeader("Content-Type", type);
    }

    public void setContentLength(long length) {
        setHeader("Content-Length", Long.toString(length));
    }

    /** The Content-Length header; 0 when absent or not a number. */
    public long getContentLength() {
        try {
            return Long.parseLong(getHeaderValue("Content-Length").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public byte[] getContent() {
        return content;
    }

    /** Sets the body and its Content-Length. */
    public void setContent(byte[] content) {
        this.content = content == null ? new byte[0] : content;
        contentInput = null;
        setContentLength(this.content.length);
    }

    /** A streamed body; its length is set apart with setContentLength. */
    public void setContentInputStream(InputStream in) {
        contentInput = in;
    }

    public InputStream getContentInputStream() {
        return contentInput;
    }

    protected String headerText() {
        StringBuilder sb = new StringBuilder();
        for (HTTPHeader h : headers) {
            sb.append(h.getName()).append(": ").append(h.getValue()).append("\r\n");
        }
        return sb.toString();
    }
}
