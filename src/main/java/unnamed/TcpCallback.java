/*
 * Callbacks for a line-based TCP connection: connected, each received line, then closed.
 */
package unnamed;

import java.net.Socket;

public interface TcpCallback {

  void onMessage(String message);

  void onConnected(Socket socket);

  void onClosed();
}
