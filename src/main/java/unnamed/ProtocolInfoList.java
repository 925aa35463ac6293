/*
 * Builds a fixed list of audio sink formats once, when the class loads. getSinkProtocolInfo joins
 * the list into the comma-separated string that GetProtocolInfo reports.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ProtocolInfoList {
    /**
     * Shared by every caller and filled only in the static block below. Iteration order is
     * insertion order, so the reported string keeps the order of the lines below.
     */
    private static final List<ProtocolInfo> protocolInfos = new ArrayList<ProtocolInfo>();

    static {
        // Every entry uses http-get with a wildcard network and wildcard additional info; only the
        // content format differs between entries.
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/mpegurl:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/mpeg:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/mpeg3:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/mp3:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/mp4:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/basic:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/midi:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/ulaw:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/ogg:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/DVI4:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G722:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G723:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G726-16:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G726-24:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G726-32:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G726-40:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G728:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G729:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G729D:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/G729E:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/GSM:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/GSM-EFR:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/L8:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/L16:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/LPC:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/MPA:*"));
        protocolInfos.add(ProtocolInfo.parse("http-get:*:audio/PCMA:*"));
    }

    /**
     * Each entry is appended with a trailing comma, and the last comma is then removed. Two
     * entries give "http-get:*:audio/mpeg:*,http-get:*:audio/mp3:*".
     */
    public static String getSinkProtocolInfo() {
        final StringBuilder builder = new StringBuilder();
        for (final ProtocolInfo protocolInfo : protocolInfos) {
            builder.append(protocolInfo.toString()).append(',');
        }
        // This step needs at least one entry. On an empty list deleteCharAt(-1) would throw
        // StringIndexOutOfBoundsException.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }
}
