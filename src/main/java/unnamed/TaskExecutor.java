/*
 * Schedules listing work and records request states. enqueue hands fetch commands to a two-thread
 * pool, and start sends state-reading tasks to a single thread. Both are dropped once shutdown has
 * set the stopped flag. As a status listener it writes each reported state, while running, into
 * the request table and forwards it to its own listener.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.ElveLinApplication;

public class TaskExecutor implements RequestStatusListener {
    /**
     * Package-private, so classes in this package, such as the tasks given this executor, can use
     * it.
     */
    final ContentResolver resolver;

    private final ExecutorService workerPool;
    private final ExecutorService singleExecutor;
    private final AtomicBoolean stopped;
    private final Object lock = new Object();
    private RequestStatusListener listener;

    public TaskExecutor() {
        // Holds at most 20 waiting commands. With both threads busy and the queue full, execute
        // throws RejectedExecutionException under the default abort policy.
        BlockingQueue<Runnable> runnables = new LinkedBlockingQueue<Runnable>(20);
        ThreadFactory factory = new CommandThreadFactory();
        // Core and maximum size are both 2, so the one-second keep-alive never shrinks the pool.
        workerPool = new ThreadPoolExecutor(
                2,
                2,
                1L,
                TimeUnit.SECONDS,
                runnables, factory
        );
        // State reads run one at a time, in submission order.
        singleExecutor = Executors.newSingleThreadExecutor();
        stopped = new AtomicBoolean();
        resolver = ElveLinApplication.getInstance().getContentResolver();
    }

    private void submit(Runnable command) {
        // The check and the execute share the lock with shutdown, so no command is submitted once
        // shutdown has started.
        synchronized (lock) {
            // succeeds only while the executor has not been stopped
            if (stopped.compareAndSet(false, false)) {
                workerPool.execute(command);
            }
        }
    }

    private Runnable createStateTask (long id) {
        return new ExecutionStateReader(this, id);
    }

    private Runnable createFetchTask(long id, CloudRequest request) {
        return new CommandExecutor(this, request, id);
    }

    void notifyListener(long taskId, RequestStatus status) {
        synchronized (lock) {
            if (listener != null) {
                listener.onStateChanged(taskId, status);
            }
        }
    }

    public void shutdown() {
        synchronized (lock) {
            stopped.set(true);
            workerPool.shutdown();
            // shutdown stops new work, then shutdownNow drops queued tasks and interrupts running
            // ones.
            workerPool.shutdownNow();
            singleExecutor.shutdown();
            singleExecutor.shutdownNow();
        }
    }

    public void start(long requestId) {
        synchronized (lock) {
            if (stopped.compareAndSet(false, false)) {
                // State-reading tasks go to the single thread, apart from the fetch pool, so they
                // never wait behind fetches.
                singleExecutor.execute(createStateTask(requestId));
            }
        }
    }

    public void enqueue(long taskId, CloudRequest request) {
        submit(createFetchTask(taskId, request));
    }

    @Override
    public void onStateChanged(long taskId, RequestStatus state) {
        // States reported after shutdown are neither stored nor forwarded; this check runs outside
        // the lock.
        if (stopped.compareAndSet(false, false)) {
            ContentValues values = new ContentValues();
            // The state is stored by enum name in the execution_state column of the matching
            // request row.
            values.put("execution_state", state.name());

            final String requestWhere = new SqlWhereBuilder()
                    .whereEquals("request_id", taskId)
                    .toString();

            resolver.update(
                    CacheContract.REQUEST_URI,
                    values,
                    requestWhere,
                    null
            );
            notifyListener(taskId, state);
        }
    }

    public void setListener(RequestStatusListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

}
