/*
 * Specializes AbstractBrowser for audio: the root lists the audio browse kinds, rows are read as
 * AUDIO and file URLs are built under the AUDIOS container.
 */
package unnamed;

import java.util.List;

import tv.elvelin.services.server.dms.browse.RootBrowser;

public class AudioBrowser extends AbstractBrowser {

  @Override
  protected List<MediaBrowseType> getKinds() {
    return MediaBrowseType.getEntriesForType(MediaType.AUDIO);
  }

  @Override
  protected MediaType getMediaType() {
    return MediaType.AUDIO;
  }

  @Override
  protected RootBrowser.RootContainer getContainer() {
    return RootBrowser.RootContainer.AUDIOS;
  }
}
