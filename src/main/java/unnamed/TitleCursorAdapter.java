/*
 * A cursor-backed RecyclerView adapter that shows each row's "title" column with a fixed server
 * icon and hides the subtitle.
 */
package unnamed;

import tv.elvelin.R;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TitleCursorAdapter extends CursorRecyclerAdapter {

    public TitleCursorAdapter(Cursor dataCursor, ItemClickListener clickListener) {
        super(dataCursor, clickListener);
    }
    
    /**
     * viewType 1 inflates the file row layout; any other type uses the server row layout.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.list_item_file
                                   : R.layout.list_item_server;
        final View root = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ItemViewHolder(root);
    }    

    @Override
    protected void bindView(ItemViewHolder holder, Cursor cursor) {
        // The column index is looked up for every bound row, and the cursor must include a "title"
        // column.
        int nameColumn = cursor.getColumnIndex("title");
        holder.title.setText(cursor.getString(nameColumn));
        holder.icon.setImageResource(R.drawable.server_icon);
        // Only the subtitle is null-checked, so a missing subtitle view is skipped without an
        // exception.
        if (holder.subtitle != null) {
            holder.subtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

}
