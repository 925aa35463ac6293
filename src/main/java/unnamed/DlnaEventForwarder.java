package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Sends prefix 1 events to the clients: 1 server list, 2 server opened, 4 server closed, 101
 * browse result. Server arrivals go to the action handler, which takes the source's listener over.
 */
public class DlnaEventForwarder implements DeviceSessionListener, DeviceSourceListener, CommandResultListener {

    private final BundleMessageSender eventBus;

    public DlnaEventForwarder(BundleMessageSender eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onDevicesChanged(List<ParcelableNetworkDevice> devices) {
        Bundle data = new Bundle();
        data.putParcelableArrayList("server_list", new ArrayList<>(devices));
        eventBus.sendMessage(1, 1, data);
    }

    @Override
    public void onConnectionChanged(DeviceConnection connection) {
        connection.<CommandResultListener>getController().onConnected(this);
        Bundle data = new Bundle();
        data.putParcelable("server_list_selected_server", connection.getDevice());
        eventBus.sendMessage(1, 2, data);
    }

    @Override
    public void onCleared() {
        eventBus.sendMessage(1, 4, null);
    }

    @Override
    public void onResult(CommandResult<?> result) {
        eventBus.sendMessage(1, 101, result.toBundle());
    }

    @Override
    public void onDeviceAdded(String key, Object device) {
        // The list goes out through onDevicesChanged once the manager holds the server.
    }

    @Override
    public void onDeviceRemoved(String key) {
        // As above: the manager's list change is what clients are sent.
    }
}
