/*
 * A text protocol message: a MessageType plus ordered argument strings, some of them key=value
 * pairs. parse() reads a line into this form, and toString() writes it back as the type name, each
 * argument after a space, and a closing CRLF.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProtocolMessage {
    private final List<String> args;
    private final MessageType type;

    public ProtocolMessage(MessageType type) {
        if (type == null) {
            throw new IllegalArgumentException("Unknown message name.");
        }

        this.type = type;
        this.args = new ArrayList<String>();
    }

    public void addKeyValue(String key, String value) {
        args.add(new StringBuilder(key).append("=").append(value).toString());
    }

    public static ProtocolMessage parse(String message) {
        // The name is the leading run of upper-case letters; if the text does not start with one,
        // nothing is replaced and valueOf throws IllegalArgumentException on the whole text.
        String name = message.replaceFirst("^([A-Z]+)\\s*.*", "$1");
        String rawArgs = message.replaceFirst("^[A-Z]+\\s*(.*)", "$1").replace("\r\n", "");
        ProtocolMessage protocolMessage = new ProtocolMessage(MessageType.valueOf(name));
        // For "STATUS main:dl;42" the type is STATUS with the single argument "main:dl;42";
        // "SHUTDOWN" alone gives one empty argument.
        ParserFactory.getParser(protocolMessage).parseArgs(protocolMessage, rawArgs);
        return protocolMessage;
    }

    public String getArg(int index) {
        return args.get(index);
    }

    public MessageType getType() {
        return type;
    }

    /**
     * Splits on the first '=' only, so "key=a=b" gives "a=b"; an argument without '=' throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getValue(int keyValueArgIndex) {
        return args.get(keyValueArgIndex).split("=", 2)[1];
    }

    public void addArg(String arg) {
        args.add(arg);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type.name());
        for (String arg : args) {
            sb.append(' ').append(arg);
        }

        sb.append("\r\n");

        return sb.toString();
    }
}
