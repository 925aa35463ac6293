/*
 * Keeps discovered browsable devices by id and republishes the full device list to the session
 * base class whenever the set of ids changes. openDevice builds a browse controller for a known
 * device and connects the session to it. stop disconnects the current device and, when asked,
 * drops it from the list first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class DlnaDeviceManager extends DeviceSession {
  /**
   * Insertion-ordered, so the published list keeps the order in which ids were first added;
   * replacing a value keeps its place.
   */
  private final Map<String, Device> devices3 = new LinkedHashMap<>();

  private List<ParcelableNetworkDevice> notifyConnection() {
    List<ParcelableNetworkDevice> devices = new ArrayList<>();
    for (String deviceId : devices3.keySet()) {
      devices.add(new ParcelableNetworkDevice(devices3.get(deviceId)));
    }
    return devices;
  }

  public ResponseController<?> openDevice(ParcelableNetworkDevice session) {
    Device openedDevice = devices3.get(session.getDeviceId());
    BrowseDeviceController controller = null;
    if (openedDevice != null) {
      controller = new BrowseDeviceController(openedDevice);
      connect(session, controller);
    }
    return controller;
  }

  public boolean remove(String deviceId) {
    boolean removed = false;
		if (devices3.remove(deviceId) != null) {
			removed = true;
		}
    if (removed) {
      setDevices(notifyConnection());
    }
    return removed;
  }

  public boolean add(String deviceId, Object device) {
    // Re-adding a known id swaps in the new device but publishes nothing and returns false.
    boolean lost = devices3.containsKey(deviceId);
    devices3.put(deviceId, (Device) device);
    if (!lost) {
      setDevices(notifyConnection());
    }
    return !lost;
  }

  public void stop(boolean removeDevice) {
    ParcelableNetworkDevice current = getDevice();
    if (current != null) {
      // The current device leaves the map only when removeDevice is set, before the disconnect.
      if (removeDevice) {
        devices3.remove(current.getDeviceId());
      }
      disconnect(true);
      setDevices(notifyConnection());
    }
  }

  public void notifyDevices() {
    devices3.clear();
    setDevices(notifyConnection());
  }
}
