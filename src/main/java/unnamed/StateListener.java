/*
 * Receives changed playback states and a signal when state polling keeps failing.
 */
package unnamed;

public interface StateListener {
  void onState(PlaybackStateInfo state);
  void onStalled();
}
