/*
 * Each run only calls isReachable on the monitor's controller, ignoring any result.
 */
package unnamed;

class ConnectionPollTask implements Runnable {
  final PlayerStateTracker monitor;

  ConnectionPollTask(PlayerStateTracker monitor) {
    this.monitor = monitor;
  }

  @Override
  public void run() {
    monitor.controller.isReachable();
  }
}
