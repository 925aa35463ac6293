package unnamed;

import android.os.Bundle;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.receivers.SmartControllerTypeReceiver;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Prefix 2 actions: 1 search for players, 2 list on and replay, 3 list off, 4 open the player
 * {"player_list_select"}, 5 close the current player, 6 open the saved player when none is open,
 * 7 stop searching, 8 replay, 101 player command, 102 status request. The player source feeds the
 * device list; a saved player that shows up, or a change of the Smart TV setting, (re)opens it.
 */
public class PlaybackActionHandler implements ActionHandler, DeviceSourceListener, DeviceRemovedListener {

    private final PlaybackService service;
    private final PlaybackDeviceManager manager;
    private final NetworkDeviceController settings;
    private final SmartControllerTypeReceiver typeReceiver;
    private AbstractPlayerController<?> current;
    private PlaybackStatisticsListener statistics;

    public PlaybackActionHandler(PlaybackService service, PlaybackDeviceManager manager) {
        this.service = service;
        this.manager = manager;
        this.settings = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(NetworkDeviceController.class);
        this.typeReceiver = new SmartControllerTypeReceiver(this);
        manager.setDeviceListener(this);
        service.setListener((DeviceSourceListener) this);
    }

    private boolean open(ParcelableNetworkDevice device) {
        AbstractPlayerController<?> controller = manager.openPlayer(device);
        if (controller == null) {
            return false;
        }
        stopCurrent();
        current = controller;
        statistics = new PlaybackStatisticsListener(device, device.getDeviceType() == DeviceType.ANDROID);
        typeReceiver.registerDevice(device);
        return true;
    }

    private void stopCurrent() {
        if (current != null) {
            typeReceiver.unregister();
            current.shutdown();
            current = null;
        }
    }

    private boolean openSaved() {
        ParcelableNetworkDevice saved = settings.getSelectedDevice();
        return manager.getDevice() == null && saved != null && open(saved);
    }

    private boolean sendCommand(Command<? extends CommandParameter> command) {
        if (current == null) {
            return false;
        }
        current.handleCommand(command);
        if (command instanceof PlayerCommand) {
            statistics.onPlayerEvent((PlayerCommand) command);
        }
        return true;
    }

    @Override
    public synchronized boolean handleAction(int actionId, Bundle params) {
        boolean isHandled = true;
        switch (actionId) {
            case 1:
                service.startSearch();
                break;
            case 2:
                manager.setActive(true);
                manager.refresh();
                break;
            case 3:
                manager.setActive(false);
                break;
            case 4:
                isHandled = open((ParcelableNetworkDevice) params.getParcelable("player_list_select"));
                break;
            case 5:
                stopCurrent();
                manager.stop(false);
                break;
            case 6:
                isHandled = openSaved();
                break;
            case 7:
                service.stopSearch();
                break;
            case 8:
                manager.refresh();
                break;
            case 101:
                isHandled = sendCommand(Command.parsePlayerCommand(params));
                break;
            case 102:
                isHandled = sendCommand(new PlayerCommand(PlayerCommandType.GET_STATUS));
                break;
            default:
                isHandled = false;
        }
        return isHandled;
    }

    @Override
    public synchronized void reset() {
        stopCurrent();
        service.stopSearch();
        manager.setActive(false);
    }

    @Override
    public synchronized void onDeviceAdded(String key, Object device) {
        manager.add(key, device);
    }

    @Override
    public synchronized void onDeviceRemoved(String key) {
        if (current != null && manager.getDevice() != null && manager.getDevice().getDeviceId().equals(key)) {
            stopCurrent();
        }
        manager.remove(key);
    }

    /**
     * The player to open again: the saved one that showed up, or the current one after the Smart
     * TV setting changed.
     */
    @Override
    public synchronized void onDeviceRemoved(ParcelableNetworkDevice device) {
        open(device);
    }
}
