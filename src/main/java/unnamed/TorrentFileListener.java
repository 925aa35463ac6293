package unnamed;

/**
 * Told which file of a torrent the user picked (the file's index in the torrent).
 */
public interface TorrentFileListener {
    void onFileSelected(long index);
}
