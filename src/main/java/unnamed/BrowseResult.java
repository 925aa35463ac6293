package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import ru.elrivik.upnpstack.xml.Node;
import tv.elvelin.connector.media.MediaFile;

/**
 * Browse command result wrapper.
 */
public class BrowseResult extends CommandResult<BrowseParameter> {

    public BrowseResult(CommandType<BrowseParameter> type) {
        super(type);
    }

    /**
     * Converts child nodes of the given node to a list of media files and puts them into the bundle.
     */
    public static Bundle bundleNodes(String key, Node nodes) {
        Bundle bundle = new Bundle();
        if (nodes != null && nodes.getNNodes() > 0) {
            ArrayList<MediaFile> items = new ArrayList<>();
            for (int i = 0; i < nodes.getNNodes(); i++) {
                MediaFile item = UpnpMediaParser.parseItem(nodes.getNode(i));
                items.add(item);
            }
            bundle.putParcelableArrayList(key, items);
        }
        return bundle;
    }
}
