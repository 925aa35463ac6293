package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Sends prefix 3 events to the clients: 1 camera list, 2 camera opened, 4 camera closed, 101
 * command result. Camera arrivals go to the list manager, which takes the source's listener over.
 */
public class CameraEventForwarder implements DeviceSessionListener, DeviceSourceListener, CommandResultListener {

    private final BundleMessageSender eventBus;

    public CameraEventForwarder(BundleMessageSender eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onDevicesChanged(List<ParcelableNetworkDevice> devices) {
        Bundle data = new Bundle();
        data.putParcelableArrayList("camera_list", new ArrayList<>(devices));
        eventBus.sendMessage(3, 1, data);
    }

    @Override
    public void onConnectionChanged(DeviceConnection connection) {
        connection.<CommandResultListener>getController().onConnected(this);
        Bundle data = new Bundle();
        data.putParcelable("camera_list_selected_camera", connection.getDevice());
        eventBus.sendMessage(3, 2, data);
    }

    @Override
    public void onCleared() {
        eventBus.sendMessage(3, 4, null);
    }

    @Override
    public void onResult(CommandResult<?> result) {
        eventBus.sendMessage(3, 101, result.toBundle());
    }

    @Override
    public void onDeviceAdded(String key, Object device) {
        // The list goes out through onDevicesChanged once the manager holds the camera.
    }

    @Override
    public void onDeviceRemoved(String key) {
        // As above: the manager's list change is what clients are sent.
    }
}
