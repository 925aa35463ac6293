/*
 * Lists UPnP servers found by a ServerManager attached to a DeviceManager, and opens
 * UpnpBrowseActivity for the chosen one. The DeviceManager is bound in onResume and unbound in
 * onPause. onConnected attaches and starts the ServerManager, and onDevicesChanged rebuilds the
 * adapter. A tap records the server and requests it. The browse activity starts only when
 * onDeviceReady reports that same device.
 */
package tv.elvelin.browser.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.R;
import tv.elvelin.browser.UpnpBrowseActivity;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

import unnamed.DeviceItem;
import unnamed.DeviceListener;
import unnamed.DeviceManager;
import unnamed.FilterListAdapter;
import unnamed.ItemFactory;
import unnamed.ListItem;
import unnamed.ServerListener;
import unnamed.ServerManager;

/**
 * This fragment listens to UPnP devices and starts browse activity
 */
public class ServerListFragment extends AbstractGridFragment implements AdapterView.OnItemClickListener,
        DeviceListener, ServerListener {

    /**
     * Device manager the server service is attached to
     */
    private final DeviceManager deviceManager = new DeviceManager();

    /**
     * Manager of available servers
     */
    private final ServerManager serverManager = new ServerManager();

    /**
     * Device which is currently selected to browsing
     */
    private ParcelableNetworkDevice selectedServer;

    @Override
    public void onSearchStarted() {
        // now we have nothing to do here
    }

    @Override
    public void onDeviceReady(ParcelableNetworkDevice device) {
        // Matching and clearing the selection means each tap starts at most one activity, and
        // other devices are ignored. The device goes into the intent under "selected_upnp_server".
        if (selectedServer != null && selectedServer.equals(device)) {
            selectedServer = null;
            Intent intent = new Intent(getActivity(), UpnpBrowseActivity.class);
            intent.putExtra("selected_upnp_server", device);
            startActivity(intent);
        }
    }

    @Override
    public void onDevicesChanged(List<ParcelableNetworkDevice> list) {
        FilterListAdapter adapter = (FilterListAdapter) getAdapter();
        // The list is cleared and rebuilt in the given order. An empty list shows the no-devices
        // message; otherwise the progress view is hidden.
        adapter.clear();
        List<ListItem> items = new ArrayList<ListItem>();
        for (ParcelableNetworkDevice networkDevice : list) {
            items.add(ItemFactory.create(networkDevice));
        }
        for (ListItem cameraItem : items) {
            adapter.add(cameraItem);
        }
        if (list.isEmpty()) {
            showError();
        } else {
            showEmpty();
        }
    }

    @Override
    public boolean isCompactMode() {
        return true;
    }

    @Override
    protected ListAdapter createAdapter() {
        return new FilterListAdapter(getActivity());
    }

    @Override
    public void onConnected() {
        // Attached and given its listener before it starts.
        deviceManager.attach(serverManager);
        // start listening to devices
        serverManager.setListener(this);
        serverManager.start();
    }

    @Override
    public void onDisconnected() {
        serverManager.stop();
    }

    @Override
    protected boolean shouldShowTopFragment() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setProgressText(getActivity().getResources().getString(R.string.no_devices));
        // The message is visible from the start until a non-empty device list hides it.
        showError();
        setItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The entry must be a DeviceItem. It is kept so onDeviceReady can recognise the matching
        // reply.
        selectedServer = ((DeviceItem) ((FilterListAdapter) getAdapter())
                .getItem(i)).getDevice();
        serverManager.request(selectedServer);
    }

    @Override
    public void onPause() {
        // Stops the manager only if it was started, but always unbinds before super.onPause,
        // matching the bind in onResume.
        if (serverManager.isStarted()) {
            serverManager.stop();
        }
        deviceManager.unbind(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        deviceManager.bind(getActivity(), this);
        super.onResume();
    }
}
