/*
 * Runs command tasks one at a time on a single worker thread and forwards each finished result to
 * one listener. submit wraps a task in a CommandFuture, whose done hook calls deliver, which
 * passes non-null results to the listener. One lock guards the listener, the shutdown flag and
 * enqueuing, so once shutdown has set the flag, enqueue stops handing tasks to the pool.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommandTaskExecutor {
  private final Object lock = new Object();
  private final ExecutorService executor;
  private final AtomicBoolean shutdownFlag;
  private CommandResultListener listener;

  public CommandTaskExecutor() {
    // At most 20 tasks can wait here; with one thread, a further execute is refused with
    // RejectedExecutionException under the pool's default handler.
    LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(20);
    CommandTaskThreadFactory factory = new CommandTaskThreadFactory();
    this.executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue, factory);
    this.shutdownFlag = new AtomicBoolean();
  }

  private <T extends CommandParameter> void enqueue(FutureTask<CommandResult<T>> task) {
    synchronized (lock) {
      if (!shutdownFlag.get()) {
        executor.execute(task);
      }
    }
  }

  <T extends CommandParameter> void deliver(CommandResult<T> result) {
    if (result != null) {
      notifyListener(result);
    }
  }

  private <T extends CommandParameter> FutureTask<CommandResult<T>> wrap(CommandTask<T> task) {
    return new CommandFuture(this, task);
  }

  private void notifyListener(CommandResult<?> result) {
    synchronized (lock) {
      if (listener != null) {
        listener.onResult(result);
      }
    }
  }

  public void shutdown() {
    synchronized (lock) {
      shutdownFlag.set(true);
      executor.shutdown();
      executor.shutdownNow();
    }
  }

  public void setListener(CommandResultListener listener) {
    synchronized (lock) {
      this.listener = listener;
    }
  }

  public <T extends CommandParameter> void submit(CommandTask <T> task) {
    FutureTask futureTask = wrap(task);
    enqueue(futureTask);
  }
}
