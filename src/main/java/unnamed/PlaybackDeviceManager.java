/*
 * Tracks playback targets of several kinds by id and turns a chosen one into a player controller.
 * add and remove republish the device list to the session base class. openPlayer builds the
 * controller for the session's device type, saves the session as the selected device in settings
 * and connects it. While nothing is connected, the saved selection is offered back: after an add
 * through the removal listener, after refresh through the selection listener.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class PlaybackDeviceManager extends DeviceSession {
  /**
   * Insertion-ordered so the published list keeps discovery order; each value wraps the raw device
   * object, whose class must match the type the session later reports.
   */
  private final Map<String, DeviceWrapper> devices2 = new LinkedHashMap<>();
  private final NetworkDeviceController settings;
  private DeviceRemovedListener deviceListener;
  private DeviceAddedListener selectionListener;

  public PlaybackDeviceManager() {
    PrefsRegistry prefs = PrefsRegistry.getInstance(ElveLinApplication.getInstance());
    this.settings = prefs.get(NetworkDeviceController.class);
  }

  private AbstractPlayerController<?> createDlnaPlayer(Device device) {
    DeviceVendor vendor = new DeviceVendor(device);
    // The UPnP controller is used only when the vendor check passes and the smart TV app setting
    // is on; every other DLNA device gets the generic playback controller.
    boolean upnpSupported = vendor.isSamsung() && this.settings.isSmartTvApp();
    return upnpSupported ? new UpnpPlayerController(device) : new PlaybackDeviceController(device);
  }

  private AbstractPlayerController<?> createPlayerFor(ParcelableNetworkDevice session) {
    if (session == null || !devices2.containsKey(session.getDeviceId())) {
      return null;
    }
    Object dev = devices2.get(session.getDeviceId()).getDevice();
    AbstractPlayerController<?> controller;
    // Each case casts the stored object to the class its type implies, so a device stored under a
    // different kind throws ClassCastException here; an unknown or null session returned null
    // above, so openPlayer saves nothing.
    switch (session.getDeviceType()) {
      case DLNA:
        controller = createDlnaPlayer((Device) devices2.get(session.getDeviceId()).getDevice());
        break;
      case DUNE:
        controller = new MediaPlayerController((DuneDevice) dev);
        break;
      case CHROME_CAST:
        controller = new CastMediaController((CastDevice) dev);
        break;
      case ANDROID:
        controller = new LocalPlayerController((Context) dev);
        break;
      default:
        controller = null;
    }
    return controller;
  }

  private void handleRemoved(String deviceId) {
    ParcelableNetworkDevice current = getDevice();
    // Only removing the connected device disconnects, passing false where stop passes true.
    if (current != null && current.getDeviceId().equals(deviceId)) {
      disconnect(false);
    }
  }

  private void notifyAdded(ParcelableNetworkDevice network) {
    synchronized (devices2) {
      if (deviceListener != null) {
        // Hands the device to the removal listener's onDeviceRemoved while holding the map's
        // monitor, which also guards both listener fields.
        deviceListener.onDeviceRemoved(network);
      }
    }
  }

  private void notifyChanged(ParcelableNetworkDevice network) {
    synchronized (devices2) {
      if (selectionListener != null) {
        selectionListener.onDeviceAdded(network);
      }
    }
  }

  private List<ParcelableNetworkDevice> notifyConnection() {
    List<ParcelableNetworkDevice> connection = new ArrayList<>();
    for (String deviceId : devices2.keySet()) {
      connection.add(devices2.get(deviceId).toNetworkDevice());
    }
    return connection;
  }

  private void selectIfUnset() {
    ParcelableNetworkDevice current = getDevice();
    // Fires only with no connection and the saved selection among known devices; for example,
    // saved id X, nothing connected, and add(X, …) just stored X, so X is passed on.
    if (current == null && hasSelected()) {
      notifyAdded(getSelected());
    }
  }

  private boolean hasSelected() {
    ParcelableNetworkDevice selected = getSelected();
    return selected != null ? devices2.containsKey(selected.getDeviceId()) : false;
  }

  private ParcelableNetworkDevice getSelected() {
    return settings.getSelectedDevice();
  }

  private void restoreSelected() {
    ParcelableNetworkDevice current = getDevice();
    // Unlike selectIfUnset, this only needs the session to report ready, not the saved device to
    // be in the map.
    if (current == null && isReady()) {
      ParcelableNetworkDevice selected = getSelected();
      if (selected != null) {
        notifyChanged(selected);
      }
    }
  }

  public AbstractPlayerController<?> openPlayer(ParcelableNetworkDevice session) {
    AbstractPlayerController<?> player = createPlayerFor(session);
    if (player != null) {
      settings.setSelectedDevice(session);
      connect(session, player);
    }
    return player;
  }

  public void setSelectionListener(DeviceAddedListener listener) {
    synchronized (devices2) {
      this.selectionListener = listener;
    }
  }

  public void setDeviceListener(DeviceRemovedListener listener) {
    synchronized (devices2) {
      this.deviceListener = listener;
    }
  }

  public boolean remove(String deviceId) {
    // "0" is never kept in the map but still counts as removed
    boolean removed = "0".equals(deviceId) || devices2.remove(deviceId) != null;
    // The list is republished before handleRemoved may disconnect the current device.
    if (removed) {
      setDevices(notifyConnection());
      handleRemoved(deviceId);
    }
    return removed;
  }

  public boolean add(String deviceId, Object device) {
    // A repeated id silently gets a new wrapper and returns false; only a new id republishes and
    // may offer the saved selection.
    boolean lost = devices2.containsKey(deviceId);
    devices2.put(deviceId, new DeviceWrapper(device));
    if (!lost) {
      setDevices(notifyConnection());
      selectIfUnset();
    }
    return !lost;
  }

  public void stop(boolean removeDevice) {
    ParcelableNetworkDevice current = getDevice();
    if (current != null) {
      // Disconnects first, then remove republishes the list; the saved selection is cleared
      // whether or not the device is removed.
      disconnect(true);
      if (removeDevice) {
        remove(current.getDeviceId());
      }
      settings.setSelectedDevice(null);
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    restoreSelected();
  }

  public void notifyDevices() {
    devices2.clear();
    setDevices(notifyConnection());
  }
}
