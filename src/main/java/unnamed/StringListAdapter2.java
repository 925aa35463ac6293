/*
 * ArrayAdapter of strings that shows each item in the TextView with id "text" from
 * string_list_item, reusing a recycled row when one is passed in.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import tv.elvelin.R;

public class StringListAdapter2 extends ArrayAdapter<String> {

    private final LayoutInflater inflater;

    public StringListAdapter2(final Context context) {
        // The resource id 0 is never inflated, because getView is overridden and does its own
        // inflation.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View result = convertView;
        if (result == null) {
            // Inflating with a null root ignores the layout_ attributes of the item layout's root
            // view.
            result = inflater.inflate(R.layout.string_list_item, null);
        }
        // The lookup runs on every call, for new and recycled rows alike.
        final TextView item = (TextView) result.findViewById(R.id.text);
        item.setText(getItem(position));
        return result;
    }
}
