/*
 * A queue action that sends a media file to the remote app to play, with its resolved URL, title,
 * poster, ids and MIME type.
 */
package unnamed;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

public class SmartLoadAction extends SmartQueueAction {

    private final MediaFile mediaFile;

    private final StreamUrlResolver urlBuilder;

    public SmartLoadAction(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
        this.urlBuilder = new StreamUrlResolver(null);
    }

    @Override
    protected String buildBody() {
        final SettingsSource body = new SettingsSource();
        final MediaInfo info = mediaFile.getInfo();
        // Runs before the primary resource's URL is read and resolved.
        urlBuilder.applyProxyUrl(mediaFile);
        final MediaResource resource = mediaFile.getPrimaryResource();
        body.put("action", "LOAD_TO_PLAY");
        body.put("url", urlBuilder.resolveUrl(info, resource.getUrl()));
        body.put("name", info.getTitle());
        body.put("poster", info.getImageUrl());
        body.put("guid", info.getGuid());
        body.put("parentId", info.getParentId());
        body.put("type", MediaUtils.extractMimeType(resource.getMediaKey()));
        return body.toString();
    }

    @Override
    public Object getResult() {
        // Returns the same MediaFile instance, after buildBody has applied the proxy URL to it.
        return mediaFile;
    }
}
