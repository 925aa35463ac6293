/*
 * Callbacks for play, pause, stop and seek requests; seek carries seconds.
 */
package unnamed;

public interface VideoViewControlListener {
    void onPlayRequested();
    void onSeekRequested(int seconds);
    void onPauseRequested();
    void onStopRequested();
}
