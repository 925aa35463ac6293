/*
 * Results of player commands; the seek handler treats every non-OK value as refusal.
 */
package unnamed;

public enum TransportResult {
    OK,
    IO_ERR,
    ILLEGAL_ARG_ERR,
    ILLEGAL_STATE_ERR,
    NOT_SUPPORTED
}
