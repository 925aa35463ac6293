package unnamed;

/**
 * Told when the list/grid mode has changed, so the screen rebuilds its layout.
 */
public interface ViewModeListener {
    void onBack();
}
