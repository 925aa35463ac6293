package unnamed;

/**
 * Told when observed content has changed.
 */
public interface ChangeCallback {
    void onContentChanged();
}
