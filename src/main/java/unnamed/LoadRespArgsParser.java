/*
 * Splits LOADRESP argument text into its leading number and the unsplit rest, so spaces inside the
 * rest are kept.
 */
package unnamed;

public class LoadRespArgsParser implements MessageArgsParser {
    public LoadRespArgsParser() {
    }

    @Override
    public void parseArgs(ProtocolMessage message, String rawArgs) {
        // For "7 {"a": 1}" the args become "7" and "{"a": 1}"; text without leading digits is
        // added whole, twice.
        message.addArg(rawArgs.replaceFirst("^(\\d+)\\s*.*", "$1"));
        message.addArg(rawArgs.replaceFirst("^\\d+\\s*(.*)", "$1"));
    }
}
