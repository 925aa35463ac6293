/*
 * Lists media servers reported by a server-list controller over the control-service connection and
 * opens a browser for the one the user picks. Connecting registers the controller, makes this
 * fragment its listener and requests a refresh; each reported list replaces the adapter contents
 * when it differs. A click asks the controller to select the server, and the browser activity
 * starts when the controller reports that same server back.
 */
package tv.elvelin.browser.ui.fragment;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;

import java.util.List;

import tv.elvelin.R;
import tv.elvelin.browser.DLNABrowseActivity;
import tv.elvelin.browser.ui.AbstractRecyclerFragment;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

import unnamed.ItemAdapter;
import unnamed.ColumnLayoutConfig;
import unnamed.ListLayoutConfig;
import unnamed.DeviceListAdapter;
import unnamed.ControlServiceConnection;
import unnamed.ServiceConnectionCallback;
import unnamed.ServerListController;
import unnamed.ServerListListener;

public class ServerListFragment extends AbstractRecyclerFragment<ParcelableNetworkDevice> implements
        ServiceConnectionCallback, ServerListListener {

    private final ControlServiceConnection upnpBinder = new ControlServiceConnection();
    private final ServerListController deviceMonitor = new ServerListController();

    /**
     * The server awaiting confirmation through onServer; it is cleared once the browser starts.
     */
    private ParcelableNetworkDevice selectedDevice;

    @Override
    public void configureFab(FloatingActionButton fab) {
    }

    @Override
    protected ItemAdapter<ParcelableNetworkDevice> createAdapter() {
        return new DeviceListAdapter(this, R.drawable.dlna_server_list_item, null);
    }

    @Override
    protected ColumnLayoutConfig<?> createLayout() {
        return new ListLayoutConfig(getActivity(), false);
    }

    @Override
    public void onConnected() {
        upnpBinder.addListener(deviceMonitor);
        deviceMonitor.setListener(this);
        deviceMonitor.refresh();
    }

    @Override
    public void onDisconnected() {
        deviceMonitor.unregisterListener();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onItemClick(int position) {
        selectedDevice = getAdapter().getItem(position);
        deviceMonitor.selectServer(selectedDevice);
    }

    // Opens the browser only for the server the user picked
    @Override
    public void onServer(ParcelableNetworkDevice server) {
        // Clearing the selection first means a repeated report of the same server does not start a
        // second browser.
        if (selectedDevice != null && selectedDevice.equals(server)) {
            selectedDevice = null;

            final Intent intent = new Intent(getActivity(), DLNABrowseActivity.class);
            intent.putExtra("selected_upnp_server", server);
            startActivity(intent);
        }
    }

    @Override
    public void onServerList(List<ParcelableNetworkDevice> servers) {
        // List equality compares elements in order, so a repeated identical report leaves the
        // adapter untouched.
        if (!getAdapter().getItems().equals(servers)) {
            getAdapter().clearItems();
            getAdapter().addItems(servers);
        }
    }

    @Override
    public void onPause() {
        // The guard avoids unregistering twice, since onDisconnected may already have done so.
        if (deviceMonitor.isRegistered()) {
            deviceMonitor.unregisterListener();
        }

        upnpBinder.unbind(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        upnpBinder.bind(getActivity(), this);
        super.onResume();
    }
}
