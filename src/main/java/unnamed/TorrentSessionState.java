/*
 * Mutable record of the controller's current torrent session. reset and setTorrent both clear the
 * stream URL and set status to main:idle, and only setTorrent records a new path and index.
 * Neither touches the playing flag, which changes only through setPlaying.
 */
package unnamed;

import android.text.TextUtils;

public class TorrentSessionState {
    private String filePath;
    private String fileIndex;
    private String streamUrl;
    private boolean playing;
    private String status;

    public TorrentSessionState() {
        this.playing = false;
        reset();
    }

    public final void reset() {
        filePath = "";
        fileIndex = "";
        streamUrl = "";
        status = "main:idle";
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setPlaying(boolean value) {
        playing = value;
    }

    /**
     * Both stored values start as empty strings after reset, and a null argument never matches.
     */
    public boolean matches(String torrent, String file) {
        return filePath.equals(torrent) && fileIndex.equals(file);
    }

    public void setStatus(String state) {
        status = state;
    }

    public void setTorrent(String torrent, String file) {
        filePath = torrent;
        fileIndex = file;
        streamUrl = "";
        status = "main:idle";
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike as no URL.
     */
    public boolean hasStreamUrl() {
        return !TextUtils.isEmpty(streamUrl);
    }

    public String getStatus() {
        return status;
    }
}
