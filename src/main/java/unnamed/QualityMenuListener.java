package unnamed;

/**
 * Receives user choices from the quality menu built by QualityMenuController.
 */
public interface QualityMenuListener {
    /**
     * Notifies that quality selection should be handled automatically
     */
    void onAutoSelected();

    /**
     * Notifies that quality has been selected
     */
    void onQualitySelected(MediaQuality quality);
}
