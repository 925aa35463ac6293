package tv.elvelin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import tv.elvelin.R;

import unnamed.DropDownClickListener;
import unnamed.DropDownItem;
import unnamed.DropDownSelectionListener;

/**
 * Provides a view that can be used to select from a list of options.
 */
public class DropDownView extends RelativeLayout {

	private ImageView arrowView;

	private LinearLayout itemContainer;

	private View headerView;

	private DropDownSelectionListener selectionListener;

	/**
	 * One listener serves the arrow and every item view; item views carry their DropDownItem in
	 * the tag.
	 */
	private final View.OnClickListener itemClickListener = new DropDownClickListener(this);

	private final LayoutInflater inflater;

	/**
	 * Holds every item passed to setItems. Being a HashSet, duplicates collapse and item views
	 * follow hash order, not the caller's order.
	 */
	private final Set<DropDownItem> selectedItems = new HashSet<DropDownItem>();

	/**
	 * Initializes the control with an inflater.
	 * 
	 * @param context The activity context.
	 * @see RelativeLayout#RelativeLayout(Context)
	 */
	public DropDownView(Context context) {
		super(context);
		// The inflater must be set before inflateHeader, which uses it.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateHeader();
	}

	/**
	 * Initializes the control with an inflater.
	 * 
	 * @param context The activity context.
	 * @param attrs The XML attributes associated with this control.
	 * @see RelativeLayout#RelativeLayout(Context, AttributeSet)
	 */
	public DropDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateHeader();
	}

	/**
	 * Initializes the control with an inflater.
	 * 
	 * @param context The activity context.
	 * @param attrs The XML attributes associated with this control.
	 * @param defStyle Default style information for this control.
	 * @see RelativeLayout#RelativeLayout(Context, AttributeSet, int)
	 */
	public DropDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateHeader();
	}

	/**
	 * Provides access to the view that contains each of the items available for selection.
	 * 
	 * @param dropDownView The drop-down to retrieve the container for.
	 * @return The item container for the drop-down view.
	 */
	public static LinearLayout getItemContainer(DropDownView dropDownView) {
		return dropDownView.itemContainer;
	}

	/**
	 * Fires an event for the {@link #selectionListener} about which item was selected in the provided drop-down view.
	 * 
	 * @param dropDownView The drop-down of interest.
	 * @param item The item whose associated view was selected.
	 */
	public static void fireSelectedFor(DropDownView dropDownView, DropDownItem item) {
		dropDownView.fireSelected(item);
	}

	/**
	 * Provides access to the drop-down control for the provided drop-down view.
	 * 
	 * @param dropDownView The view whose drop-down is desired.
	 * @return The drop-down view's arrow view.
	 */
	public static ImageView getArrowView(DropDownView dropDownView) {
		return dropDownView.arrowView;
	}

	/**
	 * Creates a view associated with the given drop-down item.
	 * 
	 * @param item The item model.
	 * @return A view associated with the given item.
	 */
	private TextView createItemView(DropDownItem item) {
		TextView view = (TextView) inflater.inflate(2130903084, null);
		view.setText(item.getLabel());
		view.setTag(item);
		view.setOnClickListener(itemClickListener);

		// The arrow's tag holds the current selection, so that item's view is created disabled and
		// cannot be picked again.
		if (item.equals(arrowView.getTag())) {
			view.setEnabled(false);
		}

		return view;
	}

	/** Loads the header view. */
	private void inflateHeader() {
		headerView = inflater.inflate(2130903085, null);
		addView(headerView);
		arrowView = (ImageView) headerView.findViewById(R.id.arrow);
		arrowView.setOnClickListener(itemClickListener);
		// The arrow starts disabled; only setItems with more than one item enables it.
		arrowView.setEnabled(false);
		itemContainer = (LinearLayout) headerView.findViewById(R.id.item_container);
	}

	/** Informs the {@link #selectionListener} about which item was selected. */
	private void fireSelected(DropDownItem item) {
		if (selectionListener != null) {
			selectionListener.onItemSelected(item);
		}
	}

	/**
	 * Removes each item from this control.
	 */
	public void clearItems() {
		// Returns to the empty, collapsed state with the arrow disabled. The selection kept in the
		// arrow's tag is not cleared.
		itemContainer.removeAllViews();
		selectedItems.clear();
		arrowView.setEnabled(false);
		setExpanded(false);
	}

	/**
	 * Overrides all previously added items with the provided set.
	 * 
	 * @param items The new item set.
	 */
	public void setItems(Set<DropDownItem> items) {
		clearItems();
		selectedItems.addAll(items);

		// With zero or one item no item views are added and the control turns INVISIBLE, so it
		// still takes its layout space.
		if (items.size() > 1) {
			setVisibility(VISIBLE);
			arrowView.setEnabled(true);

			for (DropDownItem item : selectedItems) {
				itemContainer.addView(createItemView(item));
			}
		} else {
			this.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Indicates which item has been selected.
	 * 
	 * @param selectedItem The item to mark as selected.
	 */
	public void setSelectedItem(DropDownItem selectedItem) {
		// Must not be given null while any item views exist. Views added later by setItems read
		// the tag set below, so this call and setItems may come in either order.
		int itemCount = this.itemContainer.getChildCount();

		for (int ii = 0; ii < itemCount; ii++) {
			View child = this.itemContainer.getChildAt(ii);

			if (selectedItem.equals(child.getTag())) {
				child.setEnabled(false);
			} else {
				child.setEnabled(true);
			}
		}

		arrowView.setTag(selectedItem);
	}

	/**
	 * Provides a listener that is informed when an item is selected in the view.
	 * 
	 * @param listener The new listener.
	 */
	public void setSelectionListener(DropDownSelectionListener listener) {
		selectionListener = listener;
	}

	/**
	 * Either expands the list of items from this control to full visibility, or hides them, based upon the parameter
	 * provided.
	 * 
	 * @param expand Should the items be made visible?
	 */
	public void setExpanded(boolean expand) {
		if (expand) {
			itemContainer.setVisibility(View.VISIBLE);
			// Expanded shows a background on the arrow; resource 0 removes it when collapsed.
			arrowView.setBackgroundResource(2130837681);
		} else {
			itemContainer.setVisibility(View.GONE);
			arrowView.setBackgroundResource(0);
		}
	}

	/**
	 * Determines whether this control is expanded.
	 * 
	 * @return <code>true</code>If the item container is visible; <code>false</code> otherwise.
	 */
	public boolean isExpanded() {
		// Both GONE and INVISIBLE count as collapsed.
		return itemContainer.getVisibility() == View.VISIBLE;
	}

}
