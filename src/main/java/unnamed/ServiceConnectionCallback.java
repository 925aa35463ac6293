/*
 * Notified by the service connection classes when a binding connects or drops.
 */
package unnamed;

public interface ServiceConnectionCallback {
    void onConnected();
    void onDisconnected();
}
