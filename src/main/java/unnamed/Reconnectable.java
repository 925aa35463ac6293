/*
 * Single-method contract for objects that can retry a connection when asked.
 */
package unnamed;

public interface Reconnectable {
    void reconnect();
}
