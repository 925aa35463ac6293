/*
 * A media list with no entries: every query reports empty or not found, position stays 0, lookups
 * return null, and the setters and release do nothing. MediaListFactory returns it when no media
 * info is given.
 */
package unnamed;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

public class EmptyMediaList implements MediaList {

  @Override
  public int getPosition() {
    return 0;
  }

  @Override
  public int indexOf(MediaInfo info) {
    return -1;
  }

  @Override
  public void setPosition(int position) {
  }

  @Override
  public void setListener(MediaListListener listener) {
  }

  @Override
  public MediaFile getCurrent() {
    return null;
  }

  @Override
  public MediaFile getAt(int position) {
    return null;
  }

  @Override
  public boolean contains(MediaInfo info) {
    return false;
  }

  @Override
  public int size() {
    return 0;
  }

  @Override
  public boolean isValid(int position) {
    return false;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public void release() {
  }
}
