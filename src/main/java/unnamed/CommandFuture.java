/*
 * Wraps a command callable in a FutureTask whose completion hook hands the result to the owning
 * executor. A cancelled task delivers null, which the executor drops, and any other failure is
 * only logged.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

class CommandFuture extends FutureTask {
  final CommandTaskExecutor executor;

  CommandFuture(CommandTaskExecutor executor, Callable callable) {
    super(callable);
    this.executor = executor;
  }

  @Override
  protected void done() {
    try {
      CommandResult result = (CommandResult) get();
      this.executor.deliver(result);
    } catch (CancellationException e) {
      this.executor.deliver(null);
    } catch (Exception e) {
      AppLog.logError("CommandTaskExecutor", e.getMessage());
    }
  }
}
