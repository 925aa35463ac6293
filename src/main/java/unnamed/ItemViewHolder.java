/*
 * Looks up a row's icon, title, subtitle and menu button once, when the holder is created, so
 * binding code can set them without searching again. A view the layout lacks leaves its field
 * null.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import tv.elvelin.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public ImageButton menuButton;

    public ItemViewHolder(View itemView) {
        super(itemView);
        title = ((TextView) itemView.findViewById(R.id.item_title));
        subtitle = ((TextView) itemView.findViewById(R.id.count_subtitle));
        icon = ((ImageView) itemView.findViewById(R.id.item_icon));
        menuButton = ((ImageButton) itemView.findViewById(R.id.itemMenu));
    }
}
