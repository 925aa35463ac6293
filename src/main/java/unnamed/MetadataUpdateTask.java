/*
 * Records a media file's info as watched in the history table on whichever thread runs it, opening
 * the database before the write and closing it after; a null file does nothing.
 */
package unnamed;

import tv.elvelin.connector.media.MediaFile;

public class MetadataUpdateTask implements Runnable {

    private final MediaFile file;
    private final DatabaseManager service;

    public MetadataUpdateTask(MediaFile file) {
        this.file = file;
        this.service = DatabaseManager.getInstance();
    }

    @Override
    public void run() {
        if(file != null) {
            service.open();
            service.getTableRegistry().getHistoryTable().recordWatch(file.getInfo());
            service.close();
        }
    }
}
