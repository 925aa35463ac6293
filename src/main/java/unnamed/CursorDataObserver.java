/*
 * Forwards cursor data-set notifications to a CursorRecyclerAdapter, setting its package-private
 * dataValid flag before asking it to refresh.
 */
package unnamed;

import android.database.DataSetObserver;

class CursorDataObserver extends DataSetObserver
{
    final CursorRecyclerAdapter adapter;

    CursorDataObserver(CursorRecyclerAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onChanged()
    {
        super.onChanged();
        // The flag is set before notifyDataSetChanged so that rebinding after the refresh sees the
        // new state.
        adapter.dataValid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated()
    {
        super.onInvalidated();
        adapter.dataValid = false;
        adapter.notifyDataSetChanged();
    }
}
