package unnamed;

/**
 * Splits an SSDP USN such as "uuid:1234::upnp:rootdevice".
 */
public final class UsnParser {

    private UsnParser() {
    }

    /** The device UDN part of a USN, e.g. "uuid:1234"; "" for null. */
    public static String extractUdn(String usn) {
        if (usn == null) {
            return "";
        }
        int end = usn.indexOf("::");
        return (end < 0 ? usn : usn.substring(0, end)).trim();
    }
}
