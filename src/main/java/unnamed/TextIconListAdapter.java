/*
 * Lists TextIconItem entries as a title with an icon resource; an item of any other type fails the
 * cast in bindItem.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TextIconListAdapter extends ItemAdapter {

    public TextIconListAdapter(ItemClickListener itemClickListener) {
        super(itemClickListener);
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(2130903106, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        super.bindItem(holder, position);
        // Title and icon come straight from the item; the subtitle and menu button are not
        // touched.
        TextIconItem item = (TextIconItem) getItem(position);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconResource());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemHolder, so the cast to ItemViewHolder holds.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
