package unnamed;

import android.widget.AbsListView;

/**
 * Told of the scrolling a DragProListView does by itself while an item is dragged.
 */
public interface DragScrollListener extends AbsListView.OnScrollListener {
}
