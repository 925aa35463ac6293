/*
 * Notified when the user asks for a download. TorrentDownloadClickListener calls it after hiding
 * its view.
 */
package unnamed;

public interface DownloadRequestListener {
    void onDownloadRequested();
}
