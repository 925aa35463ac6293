/*
 * A RecyclerView adapter that shows strings held in a SparseArray. Each row's icon comes from the
 * media type derived from the string's mime type. Positions index the array in key order, and item
 * ids are the SparseArray keys. The adapter is read-only: the add methods and getItems() throw.
 */
package unnamed;

import tv.elvelin.R;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class StringListAdapter extends ItemAdapter {

    private final SparseArray<String> items;

    public StringListAdapter(SparseArray<String> items, ItemClickListener clickListener) {
        super(clickListener);
        this.items = items;
    }

    /**
     * viewType 1 inflates the file row layout; any other type uses the base layout.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.list_item_file
                : R.layout.list_item_base;
        final View root = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public Object getItem(int position) {
        return getString(position);
    }

    /**
     * Throws because the data is a SparseArray, not a list.
     */
    @Override
    public List<String> getItems() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        super.bindItem(holder, position);
        // valueAt takes the index in key order, not the key. For keys {7, 3}, position 0 is the
        // value stored under key 3.
        String item = items.valueAt(position);
        holder.title.setText(item);
        holder.subtitle.setVisibility(View.GONE);
        // The string is treated as a URL: its extension gives a mime type, the mime type gives a
        // MediaType, and the MediaType picks the placeholder icon.
        MediaType type = MediaUtils.typeFromMime(UriUtils.mimeTypeFromUrl(item));
        holder.icon.setImageResource(PlaceholderResources.getPlaceholderResource(type));
    }

    /**
     * Routes to addItem, so it also throws UnsupportedOperationException. A non-String argument
     * fails the cast first.
     */
    public void setItem(Object item) {
        addItem((String) item);
    }

    public void addItem(String item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addItems(List items) {
        throw new UnsupportedOperationException();
    }

    public String getString(int position) {
        return items.valueAt(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the SparseArray key, so ids stay tied to keys rather than to positions.
     */
    @Override
    public long getItemId(int position) {
        return items.keyAt(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

}
