package unnamed;

/**
 * Told when a player search starts and when it is over.
 */
public interface SearchStateListener {

    void onSearchStarted();

    void onSearchFinished();
}
