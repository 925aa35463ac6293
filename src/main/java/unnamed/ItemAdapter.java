/*
 * Holds a growing list of items for a RecyclerView and turns clicks on rows into position
 * callbacks. Each bind stores the row's position as the view's tag and sets the adapter as its
 * click listener; onClick reads that tag back and passes it on. An optional ColumnLayoutConfig
 * adds its own binding and decides the view type. Subclasses create the holders, which must be
 * ItemViewHolder instances because binding casts to that type.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {

    private final ItemClickListener clickListener;
    private final List<T> items;
    private ColumnLayoutConfig<?> itemTypeProvider;

    public ItemAdapter(ItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.items = new ArrayList<>(0);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list, so edits made through it skip notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // The tag must be an Integer, because onClick casts it back to find the position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        if (itemTypeProvider != null) {
            itemTypeProvider.bindItem(holder.itemView, position);
        }
    }

    public void setItemTypeProvider(ColumnLayoutConfig<?> itemTypeProvider) {
        this.itemTypeProvider = itemTypeProvider;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same value is returned for every position, so all rows share one view type: the
        // config's column count, or 0 without a config.
        return itemTypeProvider == null ? 0 : itemTypeProvider.getColumnCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag();
        clickListener.onItemClick(position);
    }
}
