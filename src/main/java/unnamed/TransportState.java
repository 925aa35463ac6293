/*
 * Transport states whose constant names are sent verbatim as CurrentTransportState.
 */
package unnamed;

public enum TransportState {
    STOPPED,
    PLAYING,
    TRANSITIONING,
    PAUSED_PLAYBACK,
    PAUSED_RECORDING,
    RECORDING,
    NO_MEDIA_PRESENT
}
