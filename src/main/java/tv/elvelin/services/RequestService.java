/*
 * Bound service whose Messenger feeds requests to a MessengerHandler backed by a TaskExecutor
 * queue. On creation it first deletes cached requests left in PENDING or PROCESSING state. On
 * destruction it detaches the queue's listener and then shuts the queue down.
 */
package tv.elvelin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import unnamed.SqlWhereBuilder;
import unnamed.CacheContract;
import unnamed.MessengerHandler;
import unnamed.TaskExecutor;
import unnamed.RequestStatus;

public class RequestService extends Service {

    private MessengerHandler requestHandler;
    private TaskExecutor requestQueue;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind wraps the same handler in a new Messenger, so all clients share one handler
        // and queue.
        return new Messenger(requestHandler).getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = new TaskExecutor();
        requestHandler = new MessengerHandler(requestQueue);
        clearStaleRequests();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.setListener(null);
        requestQueue.shutdown();
    }

    /**
     * Builds "execution_state = PENDING OR execution_state = PROCESSING" with escaped values; rows
     * in any other state are kept.
     */
    private void clearStaleRequests() {
        String where = new SqlWhereBuilder()
                .whereEqualsEscaped("execution_state", RequestStatus.PENDING.name())
                .or().whereEqualsEscaped("execution_state", RequestStatus.PROCESSING.name()).toString();
        getContentResolver().delete(CacheContract.REQUEST_URI, where,null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
