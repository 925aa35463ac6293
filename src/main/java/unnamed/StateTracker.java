/*
 * Polls a UPnP renderer about once per second for its transport state until stopped. A state that
 * differs from the last published one gets two further queries and goes to the listener. Unchanged
 * states and failures fall through to the stall check. running and failureCount are volatile so a
 * stop from another thread ends the loop.
 */
package unnamed;

import android.os.SystemClock;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;

public class StateTracker implements Runnable {
  private final StateListener listener;
  private final UpnpActionRequest positionQuery;
  private final UpnpActionRequest volumeQuery;
  private final UpnpActionRequest muteQuery;

  private volatile boolean running;
  private volatile int failureCount;
  private PlaybackStateInfo lastState;

  public StateTracker(Device device, StateListener listener) {
    AvTransportService avService = new AvTransportService(device);
    // volumeQuery holds the media-info request, positionQuery the transport-info one and muteQuery
    // the current-transport-actions one; the read methods use them through these fields.
    this.volumeQuery = avService.getMediaInfo();
    this.positionQuery = avService.getTransportInfo();
    this.muteQuery = avService.getCurrentTransportActions();
    this.listener = listener;
    this.failureCount = 0;
    this.running = true;
  }

  @Override
  public void run() {
    while (running) {
      PlaybackStateInfo state = readState();
      if (isChanged(state)) {
        readMute(state);
        readPosition(state);
        publish(state);
      } else {
        // Also reached for an unchanged state, but the successful query has then reset
        // failureCount to 0, so nothing fires.
        onStalled();
      }
      SystemClock.sleep(1000);
    }
  }

  // Reports a stall once three state queries in a row have failed.
  private void onStalled() {
    // Resetting the count means three more failures, about three more seconds, are needed before
    // the next report.
    if (failureCount >= 3) {
      failureCount = 0;
      listener.onStalled();
    }
  }

  private void publish(PlaybackStateInfo state) {
    lastState = state;
    listener.onState(state);
  }

  private void readPosition(PlaybackStateInfo state) {
    Action getPosition = volumeQuery.build();
    if (getPosition.postControlAction()) {
      state.setMetadata(getPosition);
    }
  }

  private void readMute(PlaybackStateInfo state) {
    Action getMute = muteQuery.build();
    if (getMute.postControlAction()) {
      state.setActions(getMute);
    }
  }

  private PlaybackStateInfo readState() {
    Action getState = positionQuery.build();
    PlaybackStateInfo state = null;
    if (getState.postControlAction()) {
      failureCount = 0;
      state = new PlaybackStateInfo(getState);
    } else {
      failureCount++;
    }
    return state;
  }

  private boolean isChanged(PlaybackStateInfo state) {
    // Null states are never published; the first successful state after construction or stop
    // always is, since lastState is null then.
    return state != null && (lastState == null || !lastState.sameStateAs(state));
  }

  public void stop() {
    this.running = false;
    this.lastState = null;
  }
}
