/*
 * Tracks which torrent and which file inside it were picked. The path and an optional index come
 * from an Intent, and the parsed torrent content is attached later with setTorrent. isReady needs
 * both the content and a non-negative index. getFileName and getCacheKey assume that state and
 * dereference the torrent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import tv.elvelin.services.torrent.aceclient.tcp.message.ParcelableTorrentContent;

public class TorrentFileSelection {
    private String path;
    private long index;
    private ParcelableTorrentContent torrent;

    public TorrentFileSelection() {
        this.path = "";
        this.index = -1;
    }

    /**
     * The attached torrent is cleared first, so every new intent needs setTorrent again. Without
     * the index extra the previous index is kept.
     */
    public void setFromIntent(Intent intent) {
        torrent = null;
        setPath(UriUtils.toFilePath(uriFrom(intent)));
        if (intent.hasExtra("extra_torrent_file_index")) {
            setIndex(intent.getLongExtra("extra_torrent_file_index", -1L));
        }
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public boolean isReady() {
        return torrent != null && index > -1;
    }

    public String getFileName() {
        return torrent.getFileName((int) index);
    }

    public String getPath() {
        return path;
    }

    public ParcelableTorrentContent getTorrent() {
        return torrent;
    }

    public long getIndex() {
        return index;
    }

    /**
     * For example, a torrent named Movie with index 3 gives the key Movie_3.
     */
    public String getCacheKey() {
        final StringBuilder builder = new StringBuilder(torrent.getName());
        builder.append("_");
        builder.append(index);
        return builder.toString();
    }

    private Uri uriFrom(Intent intent) {
        // A missing data URI becomes an empty Uri rather than null before the path conversion.
        return intent.getData() == null ? Uri.parse("") : intent.getData();
    }

    public void setPath(String value) {
        path = value == null ? "" : value;
    }

    public void setTorrent(ParcelableTorrentContent content) {
        torrent = content;
    }
}
