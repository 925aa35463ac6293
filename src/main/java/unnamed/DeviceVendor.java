/*
 * Classifies a device by vendor through substring checks on its manufacturer name. The name is
 * lower-cased once in the constructor with Locale.ROOT, so matching is case-insensitive and does
 * not depend on the device's locale.
 */
package unnamed;

import java.util.Locale;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class DeviceVendor {

    private final String manufacturer;
    private final String model;

    public DeviceVendor(Device device) {
        // A null manufacturer or model description makes this constructor throw, because
        // toLowerCase is called on it directly.
        this.manufacturer = device.getManufacture().toLowerCase(Locale.ROOT);
        this.model = device.getModelDescription().toLowerCase(Locale.ROOT);
    }

    public DeviceVendor(ParcelableNetworkDevice device) {
        this.manufacturer = device.getManufacturer().toLowerCase(Locale.ROOT);
        // With no model description to check, isDLinkCamera is always false for objects built from
        // this constructor.
        this.model = "";
    }

    public boolean isSamsung() {
        return manufacturer.contains("samsung");
    }

    public boolean isWestern() {
        return manufacturer.contains("western");
    }

    public boolean isPhilips() {
        return manufacturer.contains("philips");
    }

    public boolean isSony() {
        return manufacturer.contains("sony");
    }

    public boolean isIntel() {
        return manufacturer.contains("intel");
    }

    public boolean isThomson() {
        return manufacturer.contains("thomson");
    }

    public boolean isTpLink() {
        return manufacturer.contains("tp-link");
    }

    public boolean isDLinkCamera() {
        return manufacturer.contains("d-link") && model.contains("camera");
    }

}
