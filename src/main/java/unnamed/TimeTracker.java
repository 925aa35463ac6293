/*
 * Polls a UPnP renderer's position info every two seconds as a polling task and passes the RelTime
 * and TrackDuration values through StringCodec to its listener while running.
 */
package unnamed;

import android.os.SystemClock;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;

public class TimeTracker extends PollingTask {
  private final AvTransportService device;
  private final TimeListener listener;

  public TimeTracker(Device device, TimeListener listener) {
    this.device = new AvTransportService(device);
    this.listener = listener;
  }

  @Override
  protected void tick() {
    pollPosition();
    SystemClock.sleep(2000);
  }

  private void pollPosition() {
    Action positionInfo = device.getPositionInfo().build();
    // A failed request is skipped silently; the next tick tries again after the sleep.
    if (positionInfo.postControlAction()) {
      notifyPosition(positionInfo.getArgumentValue(
          "RelTime"), positionInfo.getArgumentValue("TrackDuration"));
    }
  }

  private void notifyPosition(String timeString, String totalLengthString) {
    // Checked after the request returns, so a result that arrives after stopping is dropped.
    if (isRunning()) {
      // Both time strings are turned into seconds before the listener sees them.
      listener.onPosition(StringCodec.timeToPosition(timeString), StringCodec.timeToPosition(totalLengthString));
    }
  }

  public static Thread newThread(TimeTracker tracker) {
    return new Thread(tracker, "UpnpTimeTracker");
  }
}
