/*
 * Keeps UPnP devices and IP cameras keyed by device id in insertion order, and republishes the
 * whole list through DeviceSession.setDevices after changes. openController builds an
 * UpnpStreamController or IPCameraController for a listed device and makes it the current
 * connection via connect; removeCurrent and reset drop that connection through disconnect. Each
 * rebuild converts every stored object anew, and listeners hear about changes only while the
 * session is ready.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * Контроллер списка устройств
 */
public class DeviceListManager extends DeviceSession {

    // DeviceId -> DlnaCameraWrapper
    private final Map<String, DlnaCameraWrapper> devices4 = new LinkedHashMap<>();

    /**
     * Tests the type of a freshly built ParcelableNetworkDevice rather than a type stored on the
     * wrapper.
     */
    private boolean isDlna(DlnaCameraWrapper wrapper){
        return wrapper.toNetworkDevice().getDeviceType() == DeviceType.DLNA;
    }

    /**
     * Returns null when the device is null, its id is not in the map, or its type is neither DLNA
     * nor IP_CAMERA; the stored object is cast by the type the passed device reports, so that type
     * must match what was stored under the id.
     */
    private ActionController<?> createController(ParcelableNetworkDevice device) {
        ActionController<?> result = null;
        if (device != null && devices4.containsKey(device.getDeviceId())) {
            Object dev = devices4.get(device.getDeviceId()).getDevice();
            switch (device.getDeviceType()){
                case DLNA:
                    result = new UpnpStreamController((Device) dev);
                    break;
                case IP_CAMERA:
                    result = new IPCameraController((IPCamera) dev);

            }
        }
        return result;
    }

    /**
     * Keys come out in insertion order, and a later put for an existing id keeps its place, so
     * list order follows when each id first appeared.
     */
    private  List<ParcelableNetworkDevice> buildDeviceList(){
        List<ParcelableNetworkDevice> list = new ArrayList<>();
        for (String entry : devices4.keySet()) {
            list.add(devices4.get(entry).toNetworkDevice());
        }
        return list;
    }

    /**
     * A null result leaves the current connection as it was; otherwise the new controller replaces
     * it and listeners get onConnectionChanged if the session is ready.
     */
    public ActionController<?> openController(ParcelableNetworkDevice device){
        ActionController<?> controller = createController(device);
        if (controller != null) {
            connect(device, controller);
        }
        return  controller;
    }

    /**
     * Publishes only when an entry was actually removed; the current connection is left alone even
     * when it belongs to this id.
     */
    public boolean removeDevice(String deviceId) {
        if (devices4.remove(deviceId) != null) {
            setDevices(buildDeviceList());
            return true;
        }
        return false;
    }

    /**
     * Example: an existing id with a camera object returns false and keeps the old entry; an
     * existing id with a UPnP Device returns false and replaces the entry without publishing.
     */
    public boolean addDevice(String deviceId, Object device) {
        boolean added = !devices4.containsKey(deviceId);
        DlnaCameraWrapper wrapper = new DlnaCameraWrapper(device);
        // Новое устройство добавляется, DLNA-устройство заменяет прежнюю запись
        if (!devices4.containsKey(deviceId) || isDlna(wrapper)) {
            devices4.put(deviceId, wrapper);
        }
        if (added) {
            setDevices(buildDeviceList());
        }
        return added;
    }

    /**
     * Unlike addDevice, always stores the camera, replacing any entry with the same id, and always
     * publishes; the result still tells whether the id was new.
     */
    public boolean addCamera(IPCamera camera) {
        boolean added = !devices4.containsKey(camera.getCameraId());
        devices4.put(camera.getCameraId(), new DlnaCameraWrapper(camera));
        setDevices(buildDeviceList());
        return added;
    }

    /**
     * Does nothing without a current device; otherwise publishes the shorter list first, then
     * clears the connection with onCleared when ready.
     */
    public void removeCurrent(boolean remove) {
        ParcelableNetworkDevice device = getDevice();
        if (device != null) {
            removeDevice(device.getDeviceId());
            disconnect(true);
        }
    }

    /**
     * Empties the map and publishes the resulting empty list.
     */
    public void notifyDevices() {
        devices4.clear();
        setDevices(buildDeviceList());
    }

    public ParcelableNetworkDevice getSelected() {
        return getDevice();
    }

    /**
     * Drops the list and the open camera without telling listeners that it closed.
     */
    public void reset() {
        // The connection is cleared first, so a listener handling the empty list already gets null
        // from getDevice.
        disconnect(false);
        notifyDevices();
    }
}
