/*
 * Closes the given socket when run unless it is already closed; an IOException from close is
 * logged, not thrown.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public class SocketCloseTask implements Runnable {

  private final Socket socket;

  public SocketCloseTask(Socket socket) {
    this.socket = socket;
  }

  @Override
  public void run() {
    try {
      if (!socket.isClosed()) {
        socket.close();
      }
    } catch (IOException ex) {
      AppLog.logError("TCPCloseTask", ex.getMessage());
    }
  }
}
