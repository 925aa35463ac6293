/*
 * Contract for a position-tracked list of media files: lookup by index or by info, a current
 * position, a change listener, and release to free what the list holds.
 */
package unnamed;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

public interface MediaList {
  int getPosition();

  int indexOf(MediaInfo mediaInfo);

  void setPosition(int position);

  void setListener(MediaListListener listener);

  MediaFile getCurrent();

  MediaFile getAt(int position);

  boolean contains(MediaInfo info);

  int size();

  boolean isValid(int position);

  boolean isEmpty();

  void release();
}
