/*
 * Specializes AbstractBrowser for video: the root lists the video browse kinds, rows are read as
 * VIDEO and file URLs are built under the VIDEOS container.
 */
package unnamed;

import java.util.List;

import tv.elvelin.services.server.dms.browse.RootBrowser;

public class VideoBrowser extends AbstractBrowser {

  @Override
  protected List<MediaBrowseType> getKinds() {
    return MediaBrowseType.getEntriesForType(MediaType.VIDEO);
  }

  @Override
  protected MediaType getMediaType() {
    return MediaType.VIDEO;
  }

  @Override
  protected RootBrowser.RootContainer getContainer() {
    return RootBrowser.RootContainer.VIDEOS;
  }
}
