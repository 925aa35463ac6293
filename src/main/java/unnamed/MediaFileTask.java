/*
 * Turns media files into content values with a fresh MediaFileMapper and publishes them as a
 * playlist through publishContent.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.connector.media.MediaFile;

public class MediaFileTask extends ContentBroadcastTask {

    private final List<MediaFile> files;

    public MediaFileTask(List<MediaFile> files, MediaAction action) {
        super(action);
        this.files = files;
    }

    @Override
    public void run() {
        MediaFileMapper mapper = new MediaFileMapper();
        List<ContentValues> values = new ArrayList<>();
        for (MediaFile file : files) {
            // Files whose info type is UNKNOWN are dropped. If every file is dropped,
            // publishContent shows the empty toast instead of a playlist.
            if (file.getInfo().getType() != MediaType.UNKNOWN) {
                values.add(mapper.toContentValues(file));
            }
        }
        publishContent(values.toArray(new ContentValues[values.size()]));
    }

}
