package unnamed;

/**
 * Told which option of a DropDownView was picked.
 */
public interface DropDownSelectionListener {
    void onItemSelected(DropDownItem item);
}
