package unnamed;

import android.view.View;

import tv.elvelin.views.DropDownView;

/**
 * The arrow opens or closes the option list; an option view selects its item and closes it.
 */
public class DropDownClickListener implements View.OnClickListener {
    private final DropDownView dropDownView;

    public DropDownClickListener(DropDownView dropDownView) {
        this.dropDownView = dropDownView;
    }

    @Override
    public void onClick(View view) {
        boolean expanded = DropDownView.getItemContainer(dropDownView).getVisibility() == View.VISIBLE;
        if (view == DropDownView.getArrowView(dropDownView)) {
            dropDownView.setExpanded(!expanded);
        } else {
            DropDownItem item = (DropDownItem) view.getTag();
            dropDownView.setSelectedItem(item);
            dropDownView.setExpanded(false);
            DropDownView.fireSelectedFor(dropDownView, item);
        }
    }
}
