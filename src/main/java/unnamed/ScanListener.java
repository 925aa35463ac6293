package unnamed;

/**
 * Receives each Dune device a network scan finds, and the scan's end.
 */
public interface ScanListener {
    void onScanFinished();

    void onDeviceFound(DuneDevice device);
}
