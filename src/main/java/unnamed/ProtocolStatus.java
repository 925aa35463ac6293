/*
 * Connection status values. toString gives the exact string written into the Status output of
 * GetCurrentConnectionInfo.
 */
package unnamed;

public enum ProtocolStatus {
    UNKNOWN("Unknown"),
    CONTENT_FORMAT_MISMATCH("ContentFormatMismatch"),
    INSUFFICIENT_BANDWIDTH("InsufficientBandwidth"),
    UNRELIABLE_CHANNEL("UnreliableChannel"),
    OK("OK");

    private final String label;

    private ProtocolStatus(final String s) {
        label = s;
    }

    @Override
    public String toString() {
        return label;
    }
}
