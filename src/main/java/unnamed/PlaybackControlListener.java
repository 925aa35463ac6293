/*
 * Callback for progress changes, volume changes and stop requests from playback controls.
 */
package unnamed;

public interface PlaybackControlListener {

    void onProgressChanged(int progress, boolean remote);

    void onVolumeChanged(int volume);

    void onStopRequested();

}
