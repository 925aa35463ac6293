/*
 * Message type names; ProtocolMessage.parse maps a line's leading upper-case word to one of these
 * by valueOf.
 */
package unnamed;

@SuppressWarnings("ALL")
public enum  MessageType {
    HELLOBG,
    HELLOTS,
    READY,
    NOTREADY,
    AUTH,
    LOADASYNC,
    LOADRESP,
    START,
    PAUSE,
    RESUME,
    STOP,
    DUR,
    PLAYBACK,
    STATE,
    INFO,
    STATUS,
    EVENT,
    SHUTDOWN
}
