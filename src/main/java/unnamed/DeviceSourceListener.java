package unnamed;

/**
 * Receives devices from a device source under their ids; a removal names the id only.
 */
public interface DeviceSourceListener {

    void onDeviceAdded(String key, Object device);

    void onDeviceRemoved(String key);
}
