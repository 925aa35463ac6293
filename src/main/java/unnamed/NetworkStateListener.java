/*
 * Callback that receives a set of network connections when they change.
 */
package unnamed;

import java.util.Set;

import tv.elvelin.receivers.NetworkStateReceiver.Connection;

public interface NetworkStateListener {
    void onConnectionsChanged(Set<Connection> connections);
}
