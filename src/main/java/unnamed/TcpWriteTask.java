/*
 * Sends one message over a connected socket as US-ASCII bytes and logs it; write errors are
 * logged, not thrown.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

public class TcpWriteTask implements Runnable {
    private final Socket socket;
    private final String message;

    public TcpWriteTask(Socket socket, String message) {
        this.socket = socket;
        this.message = message;
    }

    private static final String TAG = "TCPWriteTask";

    @Override
    public void run() {
        BufferedOutputStream out;

        try {
            // The stream is flushed but not closed, because closing a socket's output stream
            // closes the socket itself.
            out = new BufferedOutputStream(socket.getOutputStream());
            out.write(message.getBytes("US-ASCII"));
            out.flush();

            AppLog.logDebug(TAG, message);
        } catch (IOException e) {
            AppLog.logError(TAG, e.getMessage());
        }
    }
}
