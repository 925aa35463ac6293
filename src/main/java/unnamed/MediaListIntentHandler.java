/*
 * Takes a ready-made list of parcelable media files and a position string from intent extras and
 * forwards the files to the playlist manager. Parsing is synchronous, so markReady is called
 * straight away.
 */
package unnamed;

import android.content.Intent;

import java.util.List;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.playlist.mediaproducer.ContentProducer;

public class MediaListIntentHandler extends MediaHandler {
  private List<MediaFile> files;
  private String position;

  @Override
  public int addToPlaylist(ContentProducer producer) {
    return PlaylistManager.getInstance().addMedia(files, producer.getPackageName());
  }

  @Override
  public int addToNamedPlaylist(ContentProducer producer, String name) {
    return PlaylistManager.getInstance().addMediaToPlaylist(files, producer.getPackageName(), name);
  }

  @Override
  public String getName() {
    // The position extra serves as the name that PlaylistAddTask uses to start playback; it is
    // null when the extra is absent.
    return position;
  }

  @Override
  public void parseIntent(Intent intent) {
    this.files = intent.getParcelableArrayListExtra("media_content_key");
    this.position = intent.getStringExtra("position_key");
    
    markReady();
  }
}
