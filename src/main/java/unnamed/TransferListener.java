/*
 * Callback interface for a transfer's lifecycle: added and removed, progress and status updates,
 * and start, pause, resume, completion, failure and cancellation events.
 */
package unnamed;

public interface TransferListener {
    void onTransferAdded(Transfer transfer);

    void onTransferProgress(Transfer transfer, int progress);

    void onTransferRemoved(Transfer transfer);

    void onTransferStatus(Transfer transfer, int status);

    void onTransferStarted(Transfer transfer);

    void onTransferPaused(Transfer transfer);

    void onTransferResumed(Transfer transfer);

    void onTransferCompleted(Transfer transfer);

    void onTransferFailed(Transfer transfer);

    void onTransferCancelled(Transfer transfer);
}
