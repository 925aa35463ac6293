/*
 * Answers Browse with the current playlist. Each row from PlaylistManager's cursor is mapped to a
 * MediaFile whose primary resource URL is built under the PLAYLIST container. The action is only
 * passed through to the result, so every request gets the same list, and a null or empty cursor
 * gives an empty one.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import ru.elrivik.upnpstack.upnp.Action;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.server.dms.browse.RootBrowser;

public class PlaylistBrowser implements Browser {

  private List<MediaFile> loadPlaylists() {
    Cursor cursor = PlaylistManager.getInstance().queryCurrent(null);
    List<MediaFile> result = new ArrayList<MediaFile>();

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        // A single mapper is created only for a non-empty cursor and reused for every row.
        CursorMediaMapper mapper = new CursorMediaMapper();

        do {
          MediaFile file = mapper.toMediaFile(cursor);

          String url = BrowseUtils.buildContainerUrl(RootBrowser.RootContainer.PLAYLIST, file);
          file.getPrimaryResource().setUrl(url);

          result.add(file);
        } while (cursor.moveToNext());
      }
    }

    if (cursor != null) {
      cursor.close();
    }

    return result;
  }

  @Override
  public MediaServerBrowseResult browse(Action action) {
    return new MediaServerBrowseResult(action, loadPlaylists());
  }
}
