package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Single-choice ListView rows naming the network players.
 */
public class PlayerChoiceAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ParcelableNetworkDevice> devices = new ArrayList<ParcelableNetworkDevice>();

    public PlayerChoiceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDevices(List<ParcelableNetworkDevice> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean containsDevice(ParcelableNetworkDevice device) {
        return device != null && devices.contains(device);
    }

    public int indexOfDevice(ParcelableNetworkDevice device) {
        return devices.indexOf(device);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public ParcelableNetworkDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getDeviceName());
        return view;
    }
}
