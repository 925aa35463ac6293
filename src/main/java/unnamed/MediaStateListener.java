/*
 * Listener with one callback for a start and one for a stop.
 */
package unnamed;

public interface MediaStateListener {
  void onStarted();

  void onStopped();
}
