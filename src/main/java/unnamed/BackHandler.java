package unnamed;

/**
 * A page that can consume the back key; true means it was handled.
 */
public interface BackHandler {
    boolean handleBack();
}
