/*
 * Gives playable devices from several sources one parcelable shape. The sources are the local
 * player, a Cast device, a Dune device, an IP camera, a JSON string, a UPnP Device and a Parcel.
 * Every constructor fills the same seven fields, and only modelName can change afterwards, through
 * the copy made by asLocalPlayer. Identity is deviceId plus deviceType: equals and hashCode ignore
 * names, models and icons. The object is serialized to a Parcel and to JSON; the JSON constructor
 * reads the keys toJson writes. getIconUrl tidies a doubled slash when the icon URL is read.
 */
package tv.elvelin.services.control.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CastDevice;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.R;
import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import unnamed.SettingsSource;
import unnamed.CloudListing;
import unnamed.DuneDevice;
import unnamed.UpnpDeviceSearcher;
import unnamed.DeviceType;
import unnamed.NetworkDeviceCreator;

public class ParcelableNetworkDevice implements Parcelable {

    public static final Creator<ParcelableNetworkDevice> CREATOR = new NetworkDeviceCreator();
    private final String deviceId;
    private final String deviceName;
    private final String manufacturer;
    private String modelName;
    private final String modelNumber;
    private final String iconUrl;
    private final DeviceType deviceType;

    /**
     * The local player has the fixed id "0" and type ANDROID. Its icon is a drawable resource id
     * wrapped in the image loader's drawable scheme.
     */
    public ParcelableNetworkDevice(Context context) {
        deviceId = "0";
        deviceName = context.getString(R.string.local_player);
        manufacturer = "ElveLin";
        modelName = "ElveLin Player(local)";
        modelNumber = "1.0";
        iconUrl = ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.ic_player_local));
        deviceType = DeviceType.ANDROID;
    }

    public ParcelableNetworkDevice(CastDevice nativePlayer) {
        deviceId = nativePlayer.getDeviceId();
        deviceName = nativePlayer.getFriendlyName();
        modelName = nativePlayer.getModelName();
        modelNumber = nativePlayer.getDeviceVersion();
        manufacturer = "Google";
        iconUrl = ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.ic_discover_chromecast));
        deviceType = DeviceType.CHROME_CAST;
    }

    public ParcelableNetworkDevice(DuneDevice device) {
        deviceId = device.getAddress();
        deviceName = device.getDisplayName();
        // Both manufacturer and modelName take the Dune device's name.
        manufacturer = device.getName();
        modelName = device.getName();
        modelNumber = Integer.toString(device.getVersion());
        iconUrl = device.getIconUrl();
        deviceType = DeviceType.DUNE;
    }

    public ParcelableNetworkDevice(IPCamera camera) {
        deviceId = camera.getCameraId();
        deviceName = camera.getCameraName();
        manufacturer = "";
        modelName = "";
        modelNumber = "";
        // getIconUrl returns "" for a null icon, so a camera without an icon also gets the
        // built-in camera drawable.
        if ("".equals(camera.getIconUrl()))
            iconUrl = ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.ic_ip_cam_flat));
        else
            iconUrl = camera.getIconUrl();
        deviceType = DeviceType.IP_CAMERA;
    }

    /**
     * Missing fields become "", except for type: valueOf("") throws IllegalArgumentException, so
     * JSON without a valid type name cannot be loaded.
     */
    public ParcelableNetworkDevice(String jsonString) {
        CloudListing data = CloudListing.parse(jsonString);
        data.get("deviceId", "");
        deviceId = data.get("deviceId", "");
        deviceName = data.get("deviceName", "");
        iconUrl = data.get("deviceIconUrl", "");
        manufacturer = data.get("deviceManufacturer", "");
        modelName = data.get("deviceModelName", "");
        modelNumber = data.get("deviceModelNumber", "");
        deviceType = DeviceType.valueOf(data.get("type", ""));
    }

    public ParcelableNetworkDevice(Device device) {
        // The UPnP UDN serves as the id, so the same device found again compares equal.
        deviceId = device.getUDN();
        deviceName = device.getFriendlyName();
        modelName = device.getModelName();
        modelNumber = device.getModelNumber();
        manufacturer = device.getManufacture();
        iconUrl = resolveIconUrl(device);
        deviceType = DeviceType.DLNA;
    }

    /**
     * The read order must match writeToParcel, with the type restored from its enum name.
     */
    private ParcelableNetworkDevice(Parcel parcel) {
        deviceId = parcel.readString();
        deviceName = parcel.readString();
        manufacturer = parcel.readString();
        modelName = parcel.readString();
        modelNumber = parcel.readString();
        iconUrl = parcel.readString();
        deviceType = DeviceType.valueOf(parcel.readString());
    }

    public ParcelableNetworkDevice(Parcel parcel, NetworkDeviceCreator creator) {
        this(parcel);
    }

    /**
     * Copies through the getters, so the copy keeps the already-collapsed icon URL and not the raw
     * one.
     */
    private ParcelableNetworkDevice(ParcelableNetworkDevice device) {
        deviceId = device.getDeviceId();
        deviceName = device.getDeviceName();
        manufacturer = device.getManufacturer();
        modelName = device.getModelName();
        modelNumber = device.getModelNumber();
        iconUrl = device.getIconUrl();
        deviceType = device.getDeviceType();
    }


    private String resolveIconUrl(Device device) {

        // Any advertised icon wins and is resolved to an absolute URL from the biggest one.
        // Failing that, an AVTransport device gets the TV drawable, a camera gets the camera
        // drawable, and anything else gets the generic drawable.
        return device.getIconList().size() > 0 ?
                device.getAbsoluteURL(device.getBiggestIcon().getURL()) :
                (UpnpDeviceSearcher.isAvTransportDevice(device) ?
                        //check for AVTransport
                        ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.ic_nettv)) :
                        //check for CAMERA
                        (UpnpDeviceSearcher.isCamera(device) ?
                                ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.ic_ip_cam_flat)) :
                                //if nothing helps
                                ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.upnp_types_generic))));
    }

    /**
     * Only modelName differs. Id and type are unchanged, so the copy equals the original and
     * shares its hash.
     */
    public ParcelableNetworkDevice asLocalPlayer() {
        ParcelableNetworkDevice playerDevice = new ParcelableNetworkDevice(this);
        playerDevice.modelName = "ElveLin Player";
        return playerDevice;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor.
        parcel.writeString(deviceId);
        parcel.writeString(deviceName);
        parcel.writeString(manufacturer);
        parcel.writeString(modelName);
        parcel.writeString(modelNumber);
        parcel.writeString(iconUrl);
        parcel.writeString(deviceType.name());
    }


    public String getModelName() {
        return modelName;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ParcelableNetworkDevice) {
            ParcelableNetworkDevice anotherDevice = (ParcelableNetworkDevice) obj;
            // deviceId must not be null here; a null id throws NullPointerException.
            result = deviceId.equals(anotherDevice.deviceId) && deviceType == anotherDevice.deviceType;
        }
        return result;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    // Collapses the first double slash that does not follow a scheme's ':'
    public String getIconUrl() {
        String result = iconUrl;
        for (int i = 1; i + 1 < iconUrl.length(); i++) {
            if (!(iconUrl.charAt(i - 1) == ':' || iconUrl.charAt(i) != '/' || iconUrl.charAt(i + 1) != '/')) {
                result = iconUrl.substring(0, i) + iconUrl.substring(i + 1, iconUrl.length());
                break;
            }
        }
        return result;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal devices always hash equally.
        return (deviceId.hashCode() + deviceType.hashCode()) * 31 + 13;
    }

    public String toJson() {
        SettingsSource data = new SettingsSource();
        data.put("deviceId", deviceId);
        data.put("deviceName", deviceName);
        // Writes the raw iconUrl, not the collapsed form that getIconUrl returns.
        data.put("deviceIconUrl", iconUrl);
        data.put("deviceManufacturer", manufacturer);
        data.put("deviceModelName", modelName);
        data.put("deviceModelNumber", modelNumber);
        data.put("type", deviceType.name());
        return data.toString();
    }
}
