package ru.elrivik.upnpstack.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A threaded HTTP server: each connection gets its own thread, and each request is handed to the
 * listener, which answers it with {@link HTTPRequest#post(HTTPResponse)}. Connections are closed
 * after one request.
 */
public class HTTPServer implements Runnable {

    public interface Listener {
        void httpRequestRecieved(HTTPRequest request);
    }

    private final Listener listener;
    private ServerSocket serverSocket;
    private Thread thread;

    public HTTPServer(Listener listener) {
        this.listener = listener;
    }

    public boolean open(int port) {
        ServerSocket socket = null;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            serverSocket = socket;
            thread = new Thread(this, "HTTPServer:" + port);
            thread.setDaemon(true);
            thread.start();
            return true;
        } catch (IOException e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                }
            }
            return false;
        }
    }

    /** Closes the socket and waits for the accepting thread, so that the port is free again. */
    public void close() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (thread != null && thread != Thread.currentThread()) {
                thread.join();
            }
        } catch (IOException ignore) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        serverSocket = null;
        thread = null;
    }

    @Override
    public void run() {
        ServerSocket server = serverSocket;
        while (server != null && !server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "HTTPRequest");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                break;
            }
        }
    }

    private void serve(Socket socket) {
        HTTPSocket httpSocket = new HTTPSocket(socket);
        try {
            socket.setSoTimeout(30000);
            HTTPRequest request = HTTPRequest.read(httpSocket);
            if (request != null) {
                listener.httpRequestRecieved(request);
            }
        } catch (IOException ignore) {
        } finally {
            httpSocket.close();
        }
    }
}
