/*
 * Fills a ProtocolMessage's argument list from the text after its type name.
 */
package unnamed;

public interface MessageArgsParser {
    void parseArgs(ProtocolMessage message, String rawArgs);
}
