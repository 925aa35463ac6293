/*
 * Adds each space-separated token as an argument.
 */
package unnamed;

public class SpaceSeparatedArgsParser implements MessageArgsParser {
    public SpaceSeparatedArgsParser() {
    }

    @Override
    public void parseArgs(ProtocolMessage message, String rawArgs) {
        // Splits on one space, so "a  b" gives "a", "", "b" and empty text gives one empty
        // argument; trailing empty tokens are dropped.
        String[] args = rawArgs.split(" ");
        for (String arg : args) {
            message.addArg(arg);
        }
    }
}
