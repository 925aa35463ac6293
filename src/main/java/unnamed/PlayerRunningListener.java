package unnamed;

/**
 * Told whether the player answers (its app runs) each time that changes, and once on adding.
 */
public interface PlayerRunningListener {

    void onPlayerStateChanged(boolean running);
}
