/*
 * Lists network devices by name, each with the same placeholder icon given at construction. Items
 * must be ParcelableNetworkDevice instances, because bindItem casts them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class DeviceListAdapter extends ItemAdapter {

    private final int placeholderRes;
    private final PopupMenuClickHandler<?> menuHandler;

    public DeviceListAdapter(ItemClickListener itemClickListener, int placeholderRes, PopupMenuClickHandler<?> menuHandler) {
        super(itemClickListener);
        this.placeholderRes = placeholderRes;
        this.menuHandler = menuHandler;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(2130903106, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        super.bindItem(holder, position);
        holder.icon.setImageResource(placeholderRes);
        holder.title.setText(((ParcelableNetworkDevice) getItem(position)).getDeviceName());
        // With no menu handler, the menu button is left untouched and keeps whatever visibility
        // the inflated layout gives it.
        if (menuHandler != null) {
            // The tag carries the device object, so PopupMenuClickHandler can pass it to its
            // listener when a menu entry is chosen.
            holder.menuButton.setTag(getItem(position));
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.menuButton.setOnClickListener(menuHandler);
        }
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
