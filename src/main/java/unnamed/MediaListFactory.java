/*
 * Picks a media list: the playlist-backed one over the app's content resolver, or for one media
 * info, an empty list when it is null.
 */
package unnamed;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaInfo;

public final class MediaListFactory {

  public static MediaList createMediaList() {
    return new LocalMediaList(ElveLinApplication.getInstance().getContentResolver());
  }

  public static MediaList createForInfo(MediaInfo info) {
    return info == null ? new EmptyMediaList() : new SingleMediaList(info);
  }
}
