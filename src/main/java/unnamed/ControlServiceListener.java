package unnamed;

/**
 * Told when ControlService has started and announced it.
 */
public interface ControlServiceListener {
    void onServiceStarted();
}
