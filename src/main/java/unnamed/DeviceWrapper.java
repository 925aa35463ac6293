/*
 * Wraps a discovered device object, fixes its kind from its runtime class at construction, and
 * converts it to a ParcelableNetworkDevice on request.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class DeviceWrapper {

    private final DeviceType type;
    private final Object device;

    DeviceWrapper(Object device) {
        this.device = device;
        this.type = detectType(device);
    }

    /**
     * Checks run in this order, and anything unmatched, including null, counts as ANDROID;
     * IP_CAMERA is never chosen here.
     */
    private DeviceType detectType(Object device) {
        if (device instanceof DuneDevice) return DeviceType.DUNE;
        if (device instanceof Device) return DeviceType.DLNA;
        if (device instanceof CastDevice) return DeviceType.CHROME_CAST;
        return DeviceType.ANDROID;
    }

    public Object getDevice() {
        return device;
    }

    /**
     * Builds a new ParcelableNetworkDevice per call; the ANDROID branch casts to Context, so a
     * non-null object that is none of the three device classes nor a Context throws
     * ClassCastException.
     */
    public ParcelableNetworkDevice toNetworkDevice() {
        ParcelableNetworkDevice networkDevice;
        switch (type) {
            case DLNA:
                networkDevice = new ParcelableNetworkDevice((Device) device);
                break;
            case DUNE:
                networkDevice = new ParcelableNetworkDevice((DuneDevice) device);
                break;
            case CHROME_CAST:
                networkDevice = new ParcelableNetworkDevice((CastDevice) device);
                break;
            default:
                networkDevice = new ParcelableNetworkDevice((Context) device);
        }
        return networkDevice;
    }
}
