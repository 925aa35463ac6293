/*
 * Receives a popup menu choice together with the item the menu was opened for.
 */
package unnamed;

import android.view.MenuItem;

public interface ItemMenuListener<T> {

    boolean onItemSelected(MenuItem menuItem, T item);

}
