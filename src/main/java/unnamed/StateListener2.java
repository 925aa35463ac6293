package unnamed;

/**
 * Told whether the player answers (its app runs) each time that changes, and once on adding.
 */
public interface StateListener2 {

    void onPlayerStateChanged(boolean running);
}
