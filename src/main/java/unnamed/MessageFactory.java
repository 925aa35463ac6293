/*
 * Builds outgoing ProtocolMessages for the engine handshake and reads single arguments from
 * LOADRESP and START replies, throwing IllegalArgumentException when a message of another type is
 * passed.
 */
package unnamed;

public final class MessageFactory {
    public static ProtocolMessage createHelloBg() {
        ProtocolMessage protocolMessage = new ProtocolMessage(MessageType.HELLOBG);
        // toString renders this as "HELLOBG version=3\r\n".
        protocolMessage.addKeyValue("version", "3");
        return protocolMessage;
    }

    public static ProtocolMessage create(MessageType name, String... args) {
        ProtocolMessage protocolMessage = new ProtocolMessage(name);

        // A null varargs array, as from create(type, (String[]) null), yields a message with no
        // arguments.
        if (args != null) {
            for (String arg : args) {
                protocolMessage.addArg(arg);
            }
        }

        return protocolMessage;
    }

    public static ProtocolMessage createReady(ProtocolMessage hellots) {
        if (hellots.getType() != MessageType.HELLOTS) {
            throw new IllegalArgumentException("Illegal message name: " + hellots.getType());
        }

        ProtocolMessage readyMessage = new ProtocolMessage(MessageType.READY);
        // The challenge is the value of HELLOTS's third argument, the part after its first '='.
        readyMessage.addKeyValue("key", AuthUtils.computeAuthKey(hellots.getValue(2)));
        return readyMessage;
    }

    public static String extractLoadResponse(ProtocolMessage loadresp) {
        if (loadresp.getType() != MessageType.LOADRESP) {
            throw new IllegalArgumentException("Illegal message name: " + loadresp.getType());
        }

        // Index 1 is the text after the leading number, as LoadRespArgsParser splits it.
        return loadresp.getArg(1);
    }

    public static String extractStartUrl(ProtocolMessage message) {
        if (message.getType() != MessageType.START) {
            throw new IllegalArgumentException("Illegal message name: " + message.getType());
        }

        return message.getArg(0);
    }
}
