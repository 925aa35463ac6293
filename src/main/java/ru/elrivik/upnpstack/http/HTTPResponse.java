package ru.elrivik.upnpstack.http;

public class HTTPResponse extends HTTPPacket {

    private int statusCode = 200;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int code) {
        statusCode = code;
    }

    /** Content-Range for a partial answer; both ends inclusive. */
    public void setContentRange(long first, long last, long total) {
        setHeader("Content-Range", "bytes " + first + "-" + last + "/" + total);
    }

    public static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 412: return "Precondition Failed";
            case 416: return "Requested Range Not Satisfiable";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            default: return "Status " + code;
        }
    }

    public String getStatusLine() {
        return "HTTP/" + getVersion() + " " + statusCode + " " + reason(statusCode);
    }

    @Override
    public String toString() {
        return getStatusLine() + "\r\n" + headerText();
    }
}
