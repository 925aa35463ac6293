/*
 * Pairs a RecyclerView layout manager with one spacing decoration for a column-based list, and
 * leaves column count, span-change handling and item binding to subclasses.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.view.View;

import tv.elvelin.ElveLinApplication;

public abstract class ColumnLayoutConfig<T extends RecyclerView.LayoutManager>
{
    private final T layoutManager;
    private final ItemDecoration itemDecoration;

    public ColumnLayoutConfig(T manager)
    {
        layoutManager = manager;
        // The decoration is created once per config, so getItemDecoration returns the same object
        // on every call.
        itemDecoration = new SpaceItemDecoration(2);
    }

    public T getLayoutManager()
    {
        return layoutManager;
    }

    public ItemDecoration getItemDecoration()
    {
        return itemDecoration;
    }

    /**
     * Reads the value from the application-wide Resources, so it needs the application instance to
     * exist but no config object.
     */
    public static int getDefaultSpanCount()
    {
        return ElveLinApplication.getInstance().getResources().getInteger(2131492869);
    }

    public abstract int getColumnCount();
    public abstract void onSpanChanged(int spanCount, int visibility);
    public abstract void bindItem(View itemView, int position);
}
