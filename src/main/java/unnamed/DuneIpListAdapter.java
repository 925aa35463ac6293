/*
 * ArrayAdapter over a list of IP strings that renders every row as a read-only text field with a
 * remove button. It keeps its own reference to the list so RemoveIpClickListener can remove items
 * from it directly and then notify. The same list object is the one the dialog saves.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import java.util.List;

import tv.elvelin.R;
import tv.elvelin.views.material.TextEditLayout;

public class DuneIpListAdapter extends ArrayAdapter<String> {

    final List<String> ipList;
    private final LayoutInflater inflater;
    private final View.OnClickListener removeListener;

    public DuneIpListAdapter(Context context, List<String> ipList) {
        super(context, 0, ipList);
        inflater = LayoutInflater.from(context);
        this.ipList = ipList;
        removeListener = createRemoveListener();
    }

    private View.OnClickListener createRemoveListener() {
        return new RemoveIpClickListener(this);
    }

    public List<String> getIpList() {
        return ipList;
    }

    public boolean containsIp(String address) {
        return ipList.contains(address);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position stops rows from being clicked or highlighted; only
        // each row's button reacts.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dune_ip_list_item, null);
            }

            TextEditLayout editLayout = (TextEditLayout) convertView.findViewById(R.id.ip_edit_layout);
            editLayout.setText(getItem(position));
            editLayout.setHint(null);
            editLayout.getEditText().setEnabled(false);

            // The item layout reuses the add button's id. Here its icon becomes remove, and its
            // tag carries the row's address, which the shared listener removes by value.
            ImageButton button = (ImageButton) convertView.findViewById(R.id.button_add_ip);
            button.setImageResource(R.drawable.ic_action_remove);
            button.setTag(getItem(position));
            button.setOnClickListener(removeListener);

            return convertView;
        }

}
