/*
 * A callable command unit: call runs execute, which marks the task started and returns an empty
 * result tagged with the source command's type.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommandTask<T extends CommandParameter> implements Callable {
  private final Command<T> source;
  /**
   * Set to true on every execute and never cleared, so isStarted tells whether the task has run at
   * all.
   */
  private final AtomicBoolean started;

  protected CommandTask(Command<T> source) {
    this.source = source;
    this.started = new AtomicBoolean();
  }

  public boolean isStarted() {
    return started.get();
  }

  public CommandResult<T> execute() {
    this.started.set(true);
    return CommandResult.create(source.getType());
  }

  @Override
  public Object call() {
    return execute();
  }
}
