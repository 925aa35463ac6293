package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpConnectionTask implements Runnable {

  private final TcpCallback listener;
  private final int port;

  public TcpConnectionTask(TcpCallback listener,
                           int port) {
    this.listener = listener;
    this.port = port;
  }

  private void notifyClosed() {
    listener.onClosed();
  }

  private void notifyMessage(String message) {
    listener.onMessage(message);
  }

  private void notifyConnected(Socket socket) {
    listener.onConnected(socket);
  }

  /**
   * A null socket means the connect failed; onClosed is still reported.
   */
  private void closeSocket(Socket socket) {
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException ex) {
        Log.e("TCPConnectionTask", ex.getMessage());
      }
    }

    notifyClosed();
  }

  @Override
  public void run() {
    Socket socket = null;

    try {
      // A failed connect throws before onConnected, so the callback then sees only onClosed.
      socket = new Socket("127.0.0.1", port);
      notifyConnected(socket);

      BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

      String line;
      // Ends when the engine closes the stream (readLine gives null).
      while (!socket.isClosed() && (line = reader.readLine()) != null) {
        notifyMessage(line);
      }
    } catch (UnknownHostException ex) {
      Log.e("TCPConnectionTask", ex.getMessage());
    } catch (IOException ex) {
      Log.e("TCPConnectionTask", ex.getMessage());
    } finally {
      closeSocket(socket);
    }
  }
}
