package unnamed;

/**
 * Receives the playback time a TimeTracker polls from a renderer, in seconds.
 */
public interface TimeListener {

    void onPosition(int time, int duration);
}
