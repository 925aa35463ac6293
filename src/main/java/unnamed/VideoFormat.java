package unnamed;

/**
 * Video formats with the MIME type sent along when launching a player.
 */
public enum VideoFormat {
    MJPEG("video/x-jpeg"),
    MPEG4("video/mp4");

    private final String mimeType;

    VideoFormat(String mime) { mimeType = mime; }

    public String getMimeType() {
        return mimeType;
    }

}
