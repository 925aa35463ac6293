/*
 * Picks the argument parser by message type: LOADRESP gets LoadRespArgsParser, every other type
 * the space splitter, as a new instance each call.
 */
package unnamed;

public final class ParserFactory {
    public static MessageArgsParser getParser(ProtocolMessage message) {
        switch (message.getType()) {
            case LOADRESP:
                return new LoadRespArgsParser();
            default:
                return new SpaceSeparatedArgsParser();
        }
    }
}
