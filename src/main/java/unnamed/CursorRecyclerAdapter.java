/*
 * Backs a RecyclerView adapter with a database Cursor: each row is read by moving the one shared
 * cursor to a position, and item ids come from its "_id" column. The dataValid flag gates binding
 * and id lookup; it is set here when a cursor is swapped in and by CursorDataObserver when the
 * cursor reports a change or invalidation. changeCursor replaces the cursor and closes the old
 * one, while adding and clearing items are rejected.
 */
package unnamed;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter extends ItemAdapter
{
    private Cursor cursor;
    boolean dataValid;
    private int rowIdColumn;
    private DataSetObserver observer;

    protected CursorRecyclerAdapter(Cursor cursor, ItemClickListener listener)
    {
        super(listener);

        this.cursor = cursor;
        this.dataValid = (this.cursor != null);
        // getColumnIndex returns -1 when there is no "_id" column, whereas swapCursor uses
        // getColumnIndexOrThrow and fails instead.
        rowIdColumn = (dataValid ? cursor.getColumnIndex("_id") : -1);

        observer = new CursorDataObserver(this);

        if (cursor != null)
            cursor.registerDataSetObserver(observer);
    }

    private Cursor swapCursor(Cursor newCursor)
    {
        Cursor oldCursor;

        // Swapping in the same cursor returns null, so changeCursor does not close the cursor that
        // is still in use.
        if (newCursor == this.cursor)
        {
            oldCursor = null;
        }
        else
        {
            oldCursor = this.cursor;

            // The observer moves from the old cursor to the new one, so change notifications come
            // only from the current cursor.
            if (oldCursor != null && observer != null)
                oldCursor.unregisterDataSetObserver(observer);

            this.cursor = newCursor;

            if (this.cursor != null)
            {
                if (observer != null)
                    this.cursor.registerDataSetObserver(observer);

                rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
                dataValid = true;
                notifyDataSetChanged();
            }
            else
            {
                rowIdColumn = -1;
                dataValid = false;
                notifyDataSetChanged();
            }
        }

        return oldCursor;
    }

    public void changeCursor(Cursor cursor)
    {
        Cursor oldCursor = swapCursor(cursor);

        if (oldCursor != null)
            oldCursor.close();
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position)
    {
        super.bindItem(holder, position);

        if (!dataValid)
        {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        // bindView receives the shared cursor already moved to this row, so the values it reads
        // hold only until the cursor moves again.
        if (!cursor.moveToPosition(position))
        {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindView(holder, cursor);
    }

    protected abstract void bindView(ItemViewHolder holder, Cursor cursor);

    /**
     * Returns the adapter's own cursor, not a copy, moved to position when data is valid; later
     * binding or id lookups reposition it, and it may be null.
     */
    public Cursor getCursorAt(int position)
    {
        if (dataValid && cursor != null)
            cursor.moveToPosition(position);

        return cursor;
    }

    @Override
    public void addItem(Object object)
    {
        add((Cursor)object);
    }

    @Override
    public void clearItems()
    {
        throw new UnsupportedOperationException("Method clear() is not supported by adapter");
    }

    /**
     * Cursor data cannot be inserted directly; addItem routes here and always throws.
     */
    public void add(Cursor item)
    {
        throw new UnsupportedOperationException("Method add() is not supported by adapter");
    }

    @Override
    public int getItemCount()
    {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return getCursorAt(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Returns 0 when data is invalid or the position is out of range; for example, position 10
        // in a 10-row cursor fails moveToPosition.
        if (dataValid && cursor != null && cursor.moveToPosition(position))
        {
            return cursor.getLong(rowIdColumn);
        }
        else
        {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ItemViewHolder)holder, position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds)
    {
        // Stable ids are always enabled whatever the caller passes, relying on the "_id" values
        // from getItemId.
        super.setHasStableIds(true);
    }
}
