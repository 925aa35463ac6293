/*
 * Holds one protocol-info entry made of four colon-separated fields: protocol, network, content
 * format and additional info. toString joins the fields back in the same order.
 */
package unnamed;

public class ProtocolInfo {
    public static final ProtocolInfo WILDCARD = parse("http-get:*:*:*");
    private final String protocol;
    private final String network;
    private final String contentFormat;
    private final String additionalInfo;
    public ProtocolInfo(String protocol, String network, final String contentFormat, final String additionalInfo) {
        this.protocol = protocol;
        this.network = network;
        this.additionalInfo = additionalInfo;
        this.contentFormat = contentFormat;
    }

    public static ProtocolInfo parse(final String protocolInfoString) {
        // The input needs at least four parts. "a:b:c" throws ArrayIndexOutOfBoundsException, and
        // so does "a:b:c:", because split drops trailing empty strings. Any fifth or later part is
        // dropped.
        final String[] split = protocolInfoString.split(":");
        return new ProtocolInfo(split[0], split[1], split[2], split[3]);
    }

    @Override
    public String toString() {
        return new StringBuilder(protocol)
                .append(':')
                .append(network)
                .append(':')
                .append(contentFormat)
                .append(':')
                .append(additionalInfo)
                .toString();
    }
}
