package unnamed;

/**
 * Called by a StopWatchTask about once a second.
 */
public interface TickListener {

    void onTick();
}
