package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Lists every VideoFormat value in declaration order.
 */
public class EnumSpinnerAdapter extends ArrayAdapter<VideoFormat> {

    public EnumSpinnerAdapter(Context context, int layoutId, int textViewId) {
        super(context, layoutId, textViewId, VideoFormat.values());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Drop-down rows come from getDropDownView and keep their padding.
        if (parent instanceof Spinner) {
            //Remove padding when shown as the spinner's selected item.
            view.setPadding(0, 0, 0, 0);
        }

        return view;
    }

}
