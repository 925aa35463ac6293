package unnamed;

/**
 * Told by the MJPEG drawer when the camera asks for a login and when the stream fails.
 */
public interface FrameListener {

    void showAuthorizationDialog();

    void onStreamError();
}
