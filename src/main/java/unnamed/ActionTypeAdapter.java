/*
 * List adapter offering every MediaAction except ASK_ACTION, each shown as a text row whose string
 * resource comes from PlaylistActionLabels.
 */
package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ActionTypeAdapter extends ArrayAdapter<MediaAction> {
    private final LayoutInflater inflater;

    public ActionTypeAdapter(Context context) {
        // Resource id 0 is passed because getView is overridden and inflates its own row layout.
        super(context, 0);

        this.inflater = LayoutInflater.from(context);

        // Items are added in enum declaration order, skipping only ASK_ACTION.
        for (MediaAction action : MediaAction.values()) { if (action != MediaAction.ASK_ACTION) add(action); }
    }

    private int labelFor(int position) {
        MediaAction type = getItem(position);
        return PlaylistActionLabels.getLabelResId(type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; otherwise the item layout is inflated, whose root
        // must be a TextView for the cast to hold.
        TextView view = (TextView) convertView;
        if (view == null)
            view = (TextView) inflater.inflate(R.layout.action_type_item, null);
        view.setText(labelFor(position));
        return view;
    }
}
