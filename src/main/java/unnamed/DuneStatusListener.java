/*
 * Told of each new Dune player status and of when playback ends.
 */
package unnamed;

public interface DuneStatusListener {
    void onStatusChanged(PlayerStatus newStatus, PlayerStatus currentStatus);

    void onPlaybackEnded();
}
