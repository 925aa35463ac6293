/*
 * Exposes signed content both as text and as raw bytes.
 */
package unnamed;

public interface SignedPayload {
    String getText();
    byte[] getBytes();
}
