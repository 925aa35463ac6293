/*
 * Receives each transport state, its playing or stopped summary, and connection loss.
 */
package unnamed;

public interface PlaybackStateListener {

    void onState(PlaybackStateInfo state);

    void onStopped();

    void onPlaying();

    void onConnectionLost();
}
