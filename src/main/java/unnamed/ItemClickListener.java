package unnamed;

/**
 * Receives the adapter position of a clicked list item.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
