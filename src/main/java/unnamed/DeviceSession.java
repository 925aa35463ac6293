/*
 * Holds the current DeviceConnection and the last published device list, and forwards changes to a
 * single DeviceSessionListener. Events are sent only while isReady holds, meaning a listener is
 * set and setActive(true) was called; changes made otherwise are stored and sent later only
 * through refresh.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * 1) Отслеживает текущее устройство
 * 2) Отсылает оповещения об изменении подключения
 * 3) Отсылает оповещения об изменении списка устройств
 */
public abstract class DeviceSession {

    /**
     * AtomicBoolean makes setActive updates visible to threads reading isReady.
     */
    private final AtomicBoolean active = new AtomicBoolean(false);
    private DeviceSessionListener listener;
    private DeviceConnection connection;
    private List<ParcelableNetworkDevice> devices = new ArrayList<>();

    private void notifyDevices() {
        if (devices != null && isReady()) {
            listener.onDevicesChanged(devices);
        }
    }

    private void notifyConnection() {
        if (connection != null && isReady()) {
            listener.onConnectionChanged(connection);
        }
    }

    /**
     * Afterwards isReady is false, so later changes are only stored.
     */
    public final void clearListener(){
        listener = null;
    }

    /**
     * A null list is stored but never sent, since notifyDevices skips it.
     */
    protected final void setDevices(List<ParcelableNetworkDevice> devices) {
        this.devices = devices;
        notifyDevices();
    }

    public final void setListener(DeviceSessionListener listener){
        this.listener = listener;
    }

    protected final void connect(ParcelableNetworkDevice device, BaseController<?, ? extends CommandResultListener> controller) {
        connection = new DeviceConnection(controller, device);
        notifyConnection();
    }

    public final void setActive(boolean active) {
         this.active.set(active);
    }

    public final ParcelableNetworkDevice getDevice() {
        return connection != null ? connection.getDevice() : null;
    }

    /**
     * The connection is dropped in every case; onCleared goes out only when notify is true and the
     * session is ready.
     */
    protected final void disconnect(boolean notify) {
        connection = null;
        if (isReady() && notify) {
            listener.onCleared();
        }
    }

    public boolean isReady() {
        return listener != null && active.get();
    }

    /**
     * Replays stored state, e.g. after setListener or setActive(true): the device list first, then
     * onConnectionChanged or onCleared depending on whether a connection exists.
     */
    public void refresh() {
        notifyDevices();
        if (connection == null) {
            disconnect(true);
        } else {
            notifyConnection();
        }
    }
}
