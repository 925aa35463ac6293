package unnamed;

/**
 * Told by a DragProListView when the user drops an item at a new position or throws it out.
 */
public interface DragCallback {
    void onItemMoved(int oldPosition, int newPosition);

    void onItemDeleted(int position);
}
