/*
 * Specializes AbstractBrowser for images: the root lists the image browse kinds, rows are read as
 * IMAGE and file URLs are built under the IMAGES container.
 */
package unnamed;

import java.util.List;

import tv.elvelin.services.server.dms.browse.RootBrowser;

public class ImageBrowser extends AbstractBrowser {

  @Override
  protected List<MediaBrowseType> getKinds() {
    return MediaBrowseType.getEntriesForType(MediaType.IMAGE);
  }

  @Override
  protected MediaType getMediaType() {
    return MediaType.IMAGE;
  }

  @Override
  protected RootBrowser.RootContainer getContainer() {
    return RootBrowser.RootContainer.IMAGES;
  }
}
