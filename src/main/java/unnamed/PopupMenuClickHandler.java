/*
 * Adapters attach one handler to many menu buttons. A click stores the clicked button's tag as the
 * bound item and shows the menu anchored to that button. A menu choice then passes that item to
 * the listener.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class PopupMenuClickHandler<T> implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    private final int menuResId;
    private ItemMenuListener<T> listener;
    private T boundItem;

    public PopupMenuClickHandler(int menuResId) {
        this.menuResId = menuResId;
    }

    public void setListener(ItemMenuListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.boundItem = (T) v.getTag();
        PopupMenu menu = new PopupMenu(v.getContext(), v, Gravity.TOP | Gravity.END);
        menu.setOnMenuItemClickListener(this);
        menu.getMenuInflater().inflate(menuResId, menu.getMenu());
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, leaving the click unhandled, when no listener is set.
        return listener != null && listener.onItemSelected(item, boundItem);
    }

}
