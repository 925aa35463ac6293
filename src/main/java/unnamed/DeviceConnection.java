/*
 * Fixed pairing of a controller with the device it was opened for; DeviceSession.connect creates
 * it and passes it to listeners through onConnectionChanged.
 */
package unnamed;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class DeviceConnection {

    private final BaseController<?, ? extends CommandResultListener> controller;
    private final ParcelableNetworkDevice device;

    public DeviceConnection(BaseController<?, ? extends CommandResultListener> controller, ParcelableNetworkDevice device) {
        this.controller = controller;
        this.device = device;
    }

    /**
     * V is inferred from the call site, so assigning the result to BaseController<?, X> picks X
     * for the same stored controller.
     */
    public <V extends CommandResultListener> BaseController<?, V> getController() {
        // Приведение непроверяемое: тип слушателя определяет вызывающий код.
        @SuppressWarnings("unchecked")
        BaseController<?, V> result = (BaseController<?, V>) controller;
        return result;
    }

    public ParcelableNetworkDevice getDevice() {
        return device;
    }
}
