/*
 * Callback for device status codes, such as ErrorStatusHandler's changes.
 */
package unnamed;

public interface StatusListener {

    void onStatus(StatusCode status);
}
