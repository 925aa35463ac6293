package unnamed;

import android.os.Handler;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

/**
 * Observer for net connection state
 *
 */
public class PlayerStateTracker implements PlayerListener {

  /**
   * Package-visible so ConnectionPollTask can issue the reachability query.
   */
  final PlayerServiceClient controller;
  private final Set<PlayerRunningListener> listeners = new HashSet<PlayerRunningListener>();
  private final Runnable pollTask;

  /**
   * Null until the first reachability result arrives, so isPlayerRunning is false until then.
   */
  private StatusCode currentStatus;
  private final Handler handler;

  public PlayerStateTracker(PlayerServiceClient controller) {
    this.controller = controller;
    handler = new Handler();
    pollTask = createPollTask();
  }

  /**
   * Observe online player status
   * @return Runnable task
   */
  private Runnable createPollTask() {
    return new ConnectionPollTask(this);
  }

  /**
   * Notify all registered listeners of connection state change
   */
  private void notifyListeners() {
    // Callbacks run during iteration, so a listener removing itself here throws
    // ConcurrentModificationException.
    for (PlayerRunningListener listeners : this.listeners) {
      listeners.onPlayerStateChanged(isPlayerRunning());
    }
  }

  /**
   * Start poll task, assign self as main player listener
   */
  public void start() {
    // Registered before the first poll so the first result is delivered here.
    controller.setListener(this);
    handler.post(pollTask);
  }

  @Override
  public void onMediaInfoChanged(MediaInfo mediaInfo) {
  }

  @Override
  public void onVolume(int volume) {
  }

  @Override
  public void onSeek(int seek) {
  }

  @Override
  public void onPlaybackStateChanged(PlaybackState playbackState) {
  }

  @Override
  public void onResult(CommandResult<?> result) {
    // Only IS_REACHABLE results drive the loop. Listeners hear only about status changes, and the
    // next poll is posted only after a result arrives.
    if (result.getType() == PlayerCommandType.IS_REACHABLE) {
      StatusCode statusCode = result.getStatus();
      if (!statusCode.equals(currentStatus)) {
        currentStatus = statusCode;
        notifyListeners();
      }
      // One second passes between a result and the next query.
      handler.removeCallbacks(pollTask);
      handler.postDelayed(pollTask, 1000);
    }
  }

  /**
   * Add connection status listener
   * and notify it of the current status
   * @param listener Listener to add
   */
  public void addStateListener(PlayerRunningListener listener) {
    // Set semantics: re-adding a listener keeps a single copy but notifies it again.
    listeners.add(listener);
    listener.onPlayerStateChanged(isPlayerRunning());
  }

  /**
   * Asks for the reachability state now instead of at the next poll.
   */
  public void requestState() {
    handler.removeCallbacks(pollTask);
    handler.post(pollTask);
  }

  public void stop() {
    handler.removeCallbacks(pollTask);
    controller.setListener((PlayerListener) null);
    listeners.clear();
  }

  /**
   * Remove status listener
   * @param listener Listener to remove
   */
  public void removeStateListener(PlayerRunningListener listener) {
    listeners.remove(listener);
  }

  /**
   * Get player connections status
   *
   * @return connections status
   */
  public boolean isPlayerRunning() {
    return currentStatus == StatusCode.OK;
  }

  /**
   * Display toast message about max connects reached
   */
  public void showMaxConnectionsToast() {
    if (currentStatus == StatusCode.ERROR_SMART_APP_MAX_CONNECTIONS_REACHED) {
      Toast.makeText(ElveLinApplication.getInstance(), currentStatus.getMessage(),Toast.LENGTH_LONG).show();
    }
  }
}
