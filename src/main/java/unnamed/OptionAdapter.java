/*
 * Adapter for a fixed menu of five string resource ids, each shown as a text row from the
 * menu_item layout.
 */
package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class OptionAdapter extends ArrayAdapter<Integer> {
    private final LayoutInflater inflater;

    public OptionAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        add(R.string.offline);
        add(R.string.upd_btn_title);
        add(R.string.logs);
        add(R.string.torrent_download);
        add(R.string.connector_info);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row reports itself disabled, so the list treats none of them as clickable or
        // selectable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled row when one is given and inflates a new row only the first time.
            convertView = inflater.inflate(R.layout.menu_item, null);
        }

        TextView title = (TextView)convertView.findViewById(R.id.menu_title);
        // intValue passes the item as a resource id, so setText looks up the string it names.
        title.setText(getItem(position).intValue());
        return convertView;
    }
}
