/*
 * Answers UPnP Browse actions for one media category, with each subclass supplying the browse
 * kinds, the media type and the root container. browse checks the server setting, then
 * browseCached splits the ObjectID into parts and dispatches on their count. Two parts list one
 * folder per kind. More parts go through browseByPath, which lists either categories or files read
 * from a content-provider cursor. Every result, including one served from the cache, is stored in
 * a static soft reference, and an action that matchesObjectId accepts is answered from that stored
 * result via withAction.
 */
package unnamed;

import android.database.Cursor;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.xml.Node;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.server.dms.browse.RootBrowser;

public abstract class AbstractBrowser implements Browser {

  private final KnownHosts config;
  /**
   * Static, so one cached result is shared by every subclass and instance; the garbage collector
   * may clear it under memory pressure.
   */
  private static SoftReference<MediaServerBrowseResult> cachedResult;
  /**
   * Set by browseCached on each request and then read by isRootQuery, so it must be assigned
   * before isRootQuery runs.
   */
  private String[] objectIdParts;

  public AbstractBrowser() {
    PrefsRegistry registry = PrefsRegistry.getInstance(ElveLinApplication.getInstance());
    config = registry.get(KnownHosts.class);
  }

  private Cursor openCursor(MediaBrowseType browseType, String filter) {
    ContentQuery query = MediaQueries.buildFilteredCategoryQuery(browseType, filter);

    return ElveLinApplication.getInstance()
        .getContentResolver()
        .query(query.getUri(),
               query.getProjection(),
               query.getSelection(),
               query.getSelectionArgs(),
               query.getSortOrder());
  }

  private MediaFile buildFile(Action action, MediaBrowseType type) {
    MediaFile file = new MediaFile();
    MediaInfo mediaInfo = new MediaInfo();

    // The kind's ordinal goes into the child's ID; browseByPath later parses parts[2] back into a
    // MediaBrowseType with values().
    mediaInfo.setGuid(BrowseUtils.encodeObjectId(action.getArgumentValue("ObjectID"), Integer.toString(type.ordinal())));
    mediaInfo.setParentId(action.getArgumentValue("ObjectID"));
    mediaInfo.setTitle(ElveLinApplication.getInstance().getString(type.getResourceId()));
    mediaInfo.setType(MediaType.UNKNOWN);

    file.setInfo(mediaInfo);

    return file;
  }

  private MediaServerBrowseResult browseFiltered(Action action, MediaBrowseType browseType, String filter) {
    Cursor cursor = openCursor(browseType, filter);
    List<MediaFile> files = new ArrayList<MediaFile>();

    // A null cursor, like an empty one, yields a result with an empty file list.
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          // Each row is read as a file of this browser's media type and re-parented under the
          // requested object.
          MediaFile file = CloudCursorReader.readFile(cursor, getMediaType());
          MediaInfo mediaInfo = file.getInfo();
          mediaInfo.setParentId(action.getArgumentValue("ObjectID"));

          String url = BrowseUtils.buildFileUrl(file);
          mediaInfo.setImageUrl(url);

          // The image URL comes from the file alone, but the playable URL also carries this
          // browser's root container.
          file.getPrimaryResource().setUrl(BrowseUtils.buildContainerUrl(getContainer(), file));

          files.add(file);
        } while (cursor.moveToNext());
      }

      cursor.close();
    }

    return new MediaServerBrowseResult(action, files);
  }

  private MediaServerBrowseResult browseByPath(Action action, String[] parts) {
    if (parts.length > 2) {
      // parts[2] must be a numeric ordinal within MediaBrowseType.values(). For example, {a, b, 3,
      // x} lists type 3's files filtered by x. {a, b, 3} lists files directly only for the three
      // *_ALL types, and otherwise lists the categories of type 3.
      int typeIndex = Integer.valueOf(parts[2]);
      MediaBrowseType type = MediaBrowseType.values()[typeIndex];

      if (parts.length == 4) {
        String filter = parts[3];
        return browseFiltered(action, type, filter);
      } else {
        switch (type) {
          case AUDIO_ALL:
          case IMAGE_ALL:
          case VIDEO_ALL:
            return browseFiltered(action, type, null);
          default:
            return browseKind(action, type);
        }
      }
    }

    // Two or fewer parts give a result with no file list.
    return new MediaServerBrowseResult(action, null);
  }

  private MediaServerBrowseResult browseCached(Action action) {
    objectIdParts = BrowseUtils.splitObjectId(action);
    MediaServerBrowseResult result = null;

    // A two-part ID is this browser's root: it lists one folder per kind and replaces the cache.
    if (isRootQuery()) {
      result = browseAllKinds(action);
      cachedResult = new SoftReference<MediaServerBrowseResult>(result);
    } else {
      MediaServerBrowseResult cached = cachedOrEmpty();

      // When matchesObjectId accepts the action, the cached files are reused instead of querying
      // the content provider again.
      if (cached.matchesObjectId(action)) {
        result = cached.withAction(action);
        cachedResult = new SoftReference<MediaServerBrowseResult>(result);
      } else {
        result = browseByPath(action, objectIdParts);
        cachedResult = new SoftReference<MediaServerBrowseResult>(result);
      }
    }

    return result;
  }

  protected abstract RootBrowser.RootContainer getContainer();

  protected abstract MediaType getMediaType();

  private MediaServerBrowseResult browseKind(Action action, MediaBrowseType type) {
    Cursor cursor = openCursor(type, null);
    List<MediaFile> files = new ArrayList<MediaFile>();

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          MediaFile file = CloudCursorReader.readCategory(cursor);
          MediaInfo mediaInfo = file.getInfo();
          mediaInfo.setParentId(action.getArgumentValue("ObjectID"));
          // The row's ID is re-encoded together with the parent ObjectID, the same way buildFile
          // encodes a kind ordinal.
          mediaInfo.setGuid(BrowseUtils.encodeObjectId(mediaInfo.getParentId(), mediaInfo.getGuid()));

          files.add(file);
        } while (cursor.moveToNext());
      }

      cursor.close();
    }

    return new MediaServerBrowseResult(action, files);
  }

  private MediaServerBrowseResult browseAllKinds(Action action) {
    List<MediaBrowseType> types = getKinds();
    List<MediaFile> files = new ArrayList<MediaFile>();

    for (MediaBrowseType type : types) {
      MediaFile file = buildFile(action, type);
      files.add(file);
    }

    return new MediaServerBrowseResult(action, files);
  }

  /**
   * Never returns null: when nothing is cached or the soft reference was cleared, it returns a
   * placeholder result built on an empty Action.
   */
  private MediaServerBrowseResult cachedOrEmpty() {
    MediaServerBrowseResult result;

    if (cachedResult == null) {
      Action action = new Action(new Node());
      result = new MediaServerBrowseResult(action, null);
    } else {
      result = cachedResult.get();

      if (result == null) {
        Action action = new Action(new Node());
        result = new MediaServerBrowseResult(action, null);
      }
    }

    return result;
  }

  protected abstract List<MediaBrowseType> getKinds();

  private boolean isRootQuery() {
    return objectIdParts.length == 2;
  }

  @Override
  public MediaServerBrowseResult browse(Action action) {
    // With the server disabled in KnownHosts, every request gets a result with no file list and
    // the cache is left untouched.
    return config.isServerEnabled() ? browseCached(action) : new MediaServerBrowseResult(action, null);
  }
}
