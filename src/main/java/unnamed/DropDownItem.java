package unnamed;

/**
 * An option of a DropDownView.
 */
public interface DropDownItem {
    String getLabel();
}
