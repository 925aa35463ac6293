/*
 * Answers a browse request for the media server root with a fixed list of four containers, one per
 * RootContainer constant, in declaration order. Each container's object id is built from the root
 * id "0" and the constant's ordinal. Reordering or inserting constants therefore changes the ids
 * that clients see. The action is only passed into the result.
 */
package tv.elvelin.services.server.dms.browse;

import java.util.ArrayList;
import java.util.List;

import ru.elrivik.upnpstack.upnp.Action;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

import unnamed.Browser;
import unnamed.MediaServerBrowseResult;
import unnamed.MediaType;
import unnamed.BrowseUtils;

public class RootBrowser implements Browser {
    public enum RootContainer {
        VIDEOS(R.string.root_menu_videos),
        IMAGES(R.string.root_menu_images),
        AUDIOS(R.string.root_menu_musics),
        PLAYLIST(R.string.root_menu_playlists);

        private final int labelResId;

        RootContainer(int labelResId) {
            this.labelResId = labelResId;
        }

        public String getLabel() {
            // Resolved through the application's resources on every call, so the label follows the
            // current configuration.
            return ElveLinApplication.getInstance().getString(labelResId);
        }
    }

    private MediaFile buildRootItem(RootContainer container) {
        MediaFile result = new MediaFile();
        MediaInfo info = new MediaInfo();
        // Example: IMAGES has ordinal 1, so its id is encoded from parent "0" and child "1".
        info.setGuid(BrowseUtils.encodeObjectId("0", Integer.toString(container.ordinal())));
        info.setParentId("0");
        info.setTitle(container.getLabel());
        info.setType(MediaType.UNKNOWN);
        result.setInfo(info);
        return result;
    }

    @Override
    public MediaServerBrowseResult browse(Action action) {
        List<MediaFile> items = new ArrayList<>();
        for (RootContainer c : RootContainer.values()) {
            items.add(buildRootItem(c));
        }
        return new MediaServerBrowseResult(action, items);
    }
}
