/*
 * Callback for code that must react when a Cast connection drops.
 */
package unnamed;

public interface DisconnectListener {
    void onDisconnected();
}
