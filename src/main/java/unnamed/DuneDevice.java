/*
 * Describes a Dune player found on the network by its address and reported protocol version, with
 * a fixed display name and icon.
 */
package unnamed;

import tv.elvelin.R;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class DuneDevice {
    private final String address;
    private int version;

    public DuneDevice(String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    public void setVersion(String version) {
        // The version must be a decimal integer string, or parseInt throws NumberFormatException.
        this.version = Integer.parseInt(version);
    }

    public int getVersion() {
        return this.version;
    }

    public String getDisplayName() {
        return new StringBuilder().append(getName()).append(" (").append(this.address).append(")").toString();
    }

    public String getName() {
        return "Dune";
    }

    public String getIconUrl() {
        return ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.ic_dune_big));
    }

    /**
     * Identity is the address alone, so two finds of one host with different versions are equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof DuneDevice)) {
            return false;
        }
        return this.address.equals(((DuneDevice) obj).getAddress());
    }

    public int hashCode() {
        return this.address.hashCode();
    }
}
