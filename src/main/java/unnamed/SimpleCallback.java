package unnamed;

/**
 * A callback with no arguments and no result, for a single notification.
 */
public interface SimpleCallback {

    void onCallback();
}
