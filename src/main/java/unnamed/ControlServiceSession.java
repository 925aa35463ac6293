package unnamed;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

/**
 * Client session with the control service. Clients added before the service connects are
 * registered once it does. Each event goes to the clients of its prefix with the prefix stripped.
 */
public class ControlServiceSession extends Handler {

    private final List<ServiceMessengerClient> clients = new ArrayList<>();
    private final Messenger replyMessenger = new Messenger(this);
    private ControlMessageSender sender;

    public ControlServiceSession() {
        super(Looper.getMainLooper());
    }

    public synchronized void connect(IBinder service) {
        sender = new ControlMessageSender(service, replyMessenger);
        sender.subscribe();
        for (ServiceMessengerClient client : clients) {
            client.register(sender);
        }
    }

    public synchronized void sendRequest(ServiceMessengerClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
        if (sender != null) {
            client.register(sender);
        }
    }

    public synchronized void cancelRequest(ServiceMessengerClient client) {
        clients.remove(client);
        client.unregister();
    }

    /**
     * Ends the session on unbind: the service stops sending events here.
     */
    public synchronized void disconnect() {
        if (sender != null) {
            sender.unsubscribe();
        }
        reset();
    }

    /**
     * Drops the sender, keeping the clients for the next connect.
     */
    public synchronized void reset() {
        sender = null;
        for (ServiceMessengerClient client : clients) {
            client.unregister();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        List<ServiceMessengerClient> targets;
        synchronized (this) {
            targets = new ArrayList<>(clients);
        }
        int index = ActionIds.getActionIndex(msg.what);
        for (ServiceMessengerClient client : targets) {
            if (ActionIds.hasPrefix(msg.what, client.getPrefix())) {
                client.handleMessage(index, msg.getData());
            }
        }
    }
}
