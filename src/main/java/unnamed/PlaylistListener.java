package unnamed;

/**
 * Gets the result of adding media to a playlist: the number of items added, or -2 for a
 * selection added as a whole.
 */
public interface PlaylistListener {
    void onResult(int result);
}
