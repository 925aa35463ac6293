package unnamed;

import android.os.Bundle;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Prefix 1 actions: 2 list on and replay, 3 list off, 4 open the server {"server_list_select"},
 * 6 search again, 101 browse command on the open server.
 */
public class DlnaActionHandler implements ActionHandler, DeviceSourceListener {

    private final DlnaService service;
    private final DlnaDeviceManager manager;
    private ResponseController<?> current;

    public DlnaActionHandler(DlnaService service, DlnaDeviceManager manager) {
        this.service = service;
        this.manager = manager;
        service.setListener(this);
    }

    private boolean open(ParcelableNetworkDevice server) {
        ResponseController<?> controller = server != null ? manager.openDevice(server) : null;
        if (controller == null) {
            return false;
        }
        stopCurrent();
        current = controller;
        return true;
    }

    private void stopCurrent() {
        if (current != null) {
            current.shutdown();
            current = null;
        }
    }

    @Override
    public synchronized boolean handleAction(int actionId, Bundle params) {
        boolean isHandled = true;
        switch (actionId) {
            case 2:
                manager.setActive(true);
                manager.refresh();
                break;
            case 3:
                manager.setActive(false);
                break;
            case 4:
                isHandled = open((ParcelableNetworkDevice) params.getParcelable("server_list_select"));
                break;
            case 6:
                service.refresh();
                break;
            case 101:
                if (current != null) {
                    current.handleCommand(Command.parseBrowseCommand(params));
                } else {
                    isHandled = false;
                }
                break;
            default:
                isHandled = false;
        }
        return isHandled;
    }

    @Override
    public synchronized void reset() {
        stopCurrent();
        manager.setActive(false);
    }

    @Override
    public synchronized void onDeviceAdded(String key, Object device) {
        manager.add(key, device);
    }

    @Override
    public synchronized void onDeviceRemoved(String key) {
        ParcelableNetworkDevice open = manager.getDevice();
        manager.remove(key);
        if (open != null && open.getDeviceId().equals(key)) {
            stopCurrent();
            manager.stop(true);
        }
    }
}
