/*
 * Runs statistics tasks one at a time on a single background thread, with at most five tasks
 * waiting. After shutdown, execute drops tasks without notice, and the next getInstance call
 * replaces the stopped instance with a new one.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StatisticsTaskExecutor {
    private final Object lock = new Object();
    private final ExecutorService executor;
    private final AtomicBoolean shutdownRequested;

    private StatisticsTaskExecutor() {
        // With one task running and five queued, a seventh execute is rejected by
        // ThreadPoolExecutor's default AbortPolicy, which throws RejectedExecutionException to the
        // caller.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(5);
        StatisticsThreadFactory threadFactory = new StatisticsThreadFactory();
        // Core and maximum size are both 1, so the one-second keep-alive never ends the single
        // thread.
        executor = new ThreadPoolExecutor(
                1,
                1,
                1L,
                TimeUnit.SECONDS,
                queue,
                threadFactory
        );
        shutdownRequested = new AtomicBoolean();
    }

    private static StatisticsTaskExecutor instance;

    public static StatisticsTaskExecutor getInstance() {
        synchronized (StatisticsTaskExecutor.class) {
            // Code still holding the old instance keeps a stopped executor, and its execute calls
            // do nothing.
            if (instance == null || instance.shutdownRequested.get()) {
                instance = new StatisticsTaskExecutor();
            }
            return instance;
        }
    }

    public void execute(Runnable runnable) {
        // Holding the same lock as shutdown makes the flag check and the submission one step, so
        // nothing reaches the executor after it has been shut down.
        synchronized (lock) {
            if (!shutdownRequested.get()) {
                executor.execute(runnable);
            }
        }
    }

    public void shutdown() {
        synchronized (lock) {
            shutdownRequested.set(true);
            executor.shutdown();
            // shutdownNow interrupts the running task and discards the queued ones.
            executor.shutdownNow();
        }
    }
}
