/*
 * Runs the TCP control link on a two-thread pool. One task reads from the port and reports back
 * through onConnected, onMessage and onClosed, while each write and each socket close is queued as
 * its own task. Incoming lines are parsed into ProtocolMessage and handed to ControlRouter, which
 * forwards them to the current AceEngineListener. The running flag lets only one read task start
 * while it is set.
 */
package unnamed;

import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TcpClient
    implements TcpCallback
{

    private final ExecutorService executor;
    private final ControlRouter listener;
    private final AtomicBoolean running;
    private int port;
    private Socket socket;

    public TcpClient()
    {
        // The pool has two threads and a queue of five; further tasks are rejected by the default
        // policy with RejectedExecutionException.
        executor = new ThreadPoolExecutor(2, 2, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue(5));
        running = new AtomicBoolean();
        listener = new ControlRouter();
    }

    private void startReading()
    {
        if(running.compareAndSet(false, true))
            executor.execute(new TcpConnectionTask(this, port));
    }

    public void connect(int p, AceEngineListener l)
    {
        port = p;
        listener.setTarget(l);
        startReading();
    }

    public void onConnected(Socket s)
    {
        socket = s;
        // A hello message is queued as soon as the socket is stored.
        send(MessageFactory.createHelloBg());
    }

    public void onMessage(String msg)
    {
        if(msg != null)
        {
            AppLog.writeToFile("TCPClient", msg);
            listener.route(ProtocolMessage.parse(msg));
        }
    }

    public void send(ProtocolMessage msg)
    {
        // A send made before onConnected is dropped because no socket exists yet.
        if(socket != null)
            executor.execute(new TcpWriteTask(socket, msg.toString()));
    }

    public void shutdown()
    {
        executor.shutdown();
    }

    /**
     * Clearing running first stops the next onClosed from restarting reads. Dropping the router
     * target means late lines reach no listener.
     */
    public void stopReading()
    {
        running.set(false);
        listener.setTarget(null);
        if(socket != null)
            executor.execute(new SocketCloseTask(socket));
    }

    /**
     * A close while still running, that is not caused by stopReading, restarts reading on the same
     * port.
     */
    @Override
    public void onClosed()
    {
        if(running.compareAndSet(true, false))
        {
        	startReading();
        }
    }
}
