/*
 * Exposes the current playlist, optionally limited to one media type, as a position-indexed list
 * backed by one database cursor. Construction queries the playlist, moves the position to the row
 * flagged as playing and registers as an observer of the playlists URI. Each change closes the
 * cursor, requeries and tells the listener. Every read repositions that single cursor; release
 * closes it and unregisters.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

public class LocalMediaList extends ContentObserver implements MediaList {
  private final ContentResolver resolver;
  private final MediaType kind;

  private int position;
  private Cursor cursor;
  private MediaListListener listener;

  public LocalMediaList(ContentResolver resolver) {
    this(resolver, MediaType.UNKNOWN);
  }

  public LocalMediaList(ContentResolver resolver, MediaType kind) {
    // Observer callbacks are posted through a main-looper handler, so onChange runs on the main
    // thread.
    super(new Handler(Looper.getMainLooper()));
    this.resolver = resolver;
    this.kind = kind;
    reload();
    resolver.registerContentObserver(PlaylistUris.playlistsUri(), true, this);
  }

  private boolean isPlaying(Cursor cursor) {
    int stateColumn = cursor.getColumnIndex("playing");
    return cursor.getInt(stateColumn) == 1;
  }

  private void reload() {
    String selection = buildSelection();
    cursor = PlaylistManager.getInstance().queryCurrent(selection);
    // If no row is flagged playing, seekToPlaying returns without touching position, so it keeps
    // its previous value (0 on first load).
    if (size() > 0 && cursor.moveToFirst()) {
      seekToPlaying();
    }
  }

  private String buildSelection() {
    // UNKNOWN means no filter: a null selection asks for every row of the current playlist.
    return (kind != MediaType.UNKNOWN ? new SqlWhereBuilder().whereEqualsEscaped(
        "type", kind.name()).toString() : null);
  }

  private void seekToPlaying() {
    while (!isPlaying(cursor)) {
      if (!cursor.moveToNext()) {
        return;
      }
    }
    position = cursor.getPosition();
  }

  private void notifyPosition() {
    // Passes the guid of the entry now at the position to updatePlaylistByName.
    MediaFile current = getAt(position);
    String currentUri = current.getInfo().getGuid();
    PlaylistManager.getInstance().updatePlaylistByName(currentUri);
  }

  private boolean isOpen() {
    return cursor != null && !cursor.isClosed();
  }

  private void closeCursor() {
    if (isOpen()) {
      cursor.close();
    }
  }

  @Override
  public int getPosition() {
    return position;
  }

  @Override
  public int indexOf(MediaInfo info) {
    // Scans from the first row comparing content_guid; the cursor is left on the match or past the
    // end, and -1 means no row matched.
    cursor.moveToFirst();
    String uri = info.getGuid();
    int uriColumn = cursor.getColumnIndex("content_guid");
    while (!cursor.isAfterLast()) {
      if (uri.equals(cursor.getString(uriColumn))) {
        return cursor.getPosition();
      }
      cursor.moveToNext();
    }
    return -1;
  }

  @Override
  public final void setPosition(int value) {
    if (position != value) {
      position = value;
      notifyPosition();
    }
  }

  @Override
  public void setListener(MediaListListener listener) {
    this.listener = listener;
  }

  @Override
  public MediaFile getCurrent() {
    return getAt(position);
  }

  @Override
  public MediaFile getAt(int position) {
    // Builds a fresh MediaFile from the row; a closed cursor or a position outside 0..size-1 gives
    // an empty MediaFile instead of null.
    return isOpen() && cursor.moveToPosition(position)
        ? new CursorMediaMapper().toMediaFile(cursor) : new MediaFile();
  }

  @Override
  public boolean contains(MediaInfo info) {
    boolean contains = false;
    // An empty guid counts as absent without any query; otherwise found means the guid query
    // returned at least one row, and that temporary cursor is closed at once.
    if (!"".equals(info.getGuid())) {
      Cursor tracks = PlaylistManager.getInstance().queryByGuid(info.getGuid());
      if (tracks != null) {
        contains = tracks.moveToFirst();
        tracks.close();
      }
    }
    return contains;
  }

  @Override
  public final int size() {
    return isOpen() ? cursor.getCount() : 0;
  }

  @Override
  public boolean isValid(int position) {
    return isOpen() && (position >= 0 && position < size());
  }

  @Override
  public boolean isEmpty() {
    return !isOpen() || cursor.getCount() == 0;
  }

  @Override
  public void release() {
    closeCursor();
    resolver.unregisterContentObserver(this);
  }

  @Override
  public boolean equals(Object other) {
    boolean equal = false;
    if (other instanceof LocalMediaList) {
      LocalMediaList that = (LocalMediaList) other;
      // Equality compares only type filter, row count and position; the rows themselves are not
      // compared.
      equal = kind.equals(that.kind) && size() == that.size() && position == that.position;
    }
    return equal;
  }

  @Override
  public int hashCode() {
    return ((kind.hashCode() + size() + position) * 31) + 13;
  }

  @Override
  public void onChange(boolean selfChange) {
    closeCursor();
    reload();
    if (listener != null) {
      listener.onMediaChanged();
    }
  }
}
