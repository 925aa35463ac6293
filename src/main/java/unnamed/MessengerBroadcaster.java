package unnamed;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Every list access holds lock, so register, unregister and broadcast may run on different
 * threads.
 */
public class MessengerBroadcaster {
    private final Object lock = new Object();
    private final List<Messenger> messengers = new ArrayList<Messenger>();

    public void clear() {
        synchronized (lock) {
            messengers.clear();
        }
    }

    public void broadcast(Message message) {
        synchronized (lock) {
            // The loop runs backwards so that removing index i leaves the entries still to visit
            // at the same indexes. Each messenger gets its own copy: a message in a local queue
            // cannot be queued again.
            for (int i = messengers.size() - 1; i >= 0; i--) {
                try {
                    messengers.get(i).send(Message.obtain(message));
                } catch (RemoteException e) {
                    //removes messenger from the list if it cannot invoke method anymore
                    messengers.remove(i);
                }
            }
        }
    }

    public void register(Messenger messenger) {
        synchronized (lock) {
            messengers.add(messenger);
        }
    }

    public void unregister(Messenger messenger) {
        synchronized (lock) {
            // remove(Object) drops only the first equal entry, so a messenger registered twice
            // stays in the list once.
            messengers.remove(messenger);
        }
    }
}
