/*
 * Starts and stops a StateTracker for one UPnP device on its own thread, with at most one running
 * per controller.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.elrivik.upnpstack.upnp.Device;

public class StateTrackerController {
  private final Device device;
  private final StateListener listener;
  private final AtomicBoolean running;
  private StateTracker tracker;

  public StateTrackerController(Device device, StateListener listener) {
    this.device = device;
    this.listener = listener;
    this.running = new AtomicBoolean();
  }

  public synchronized void start() {
    // compareAndSet lets only the call that flips the flag create a tracker, so repeated starts
    // are ignored.
    if (!running.compareAndSet(false, true)) {
      return;
    }
    tracker = new StateTracker(device, listener);
    new Thread(tracker, "UpnpStateTracker").start();
  }

  public synchronized void stop() {
    if (!running.get()) {
      return;
    }
    tracker.stop();
    // Clearing the flag after stopping lets a later start create a fresh tracker.
    running.set(false);
  }

  public boolean isRunning() {
    return running.get();
  }
}
