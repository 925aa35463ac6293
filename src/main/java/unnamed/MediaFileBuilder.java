package unnamed;

import android.net.Uri;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

/**
 * Builds a MediaFile of one resource from a URL (or a ready resource) and its MIME type. The
 * guid defaults to the URL and the title to the URL's last path segment.
 */
public class MediaFileBuilder {
    private final String mimeType;
    private final String url;
    private MediaResource resource;
    private String name = "";
    private String title;
    private String id;

    public MediaFileBuilder(String url, String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
    }

    public MediaFileBuilder(MediaResource resource, String mimeType) {
        this(resource.getUrl(), mimeType);
        this.resource = resource;
    }

    public MediaFileBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The original name or URL the media came from; without a title, it gives the title.
     */
    public MediaFileBuilder setUrl(String name) {
        this.name = name == null ? "" : name;
        return this;
    }

    public MediaFileBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public MediaFile build() {
        MediaResource res = resource;
        if (res == null) {
            res = new MediaResource(MediaUtils.protocolInfo(mimeType), "");
            res.setUrl(url);
        }
        MediaInfo info = new MediaInfo();
        info.setGuid(id != null ? id : url);
        info.setType(MediaUtils.typeFromMime(mimeType));
        String source = name.length() > 0 ? name : url;
        String segment = source == null ? null : Uri.parse(source).getLastPathSegment();
        info.setTitle(title != null ? title : segment != null ? segment : source);
        if (info.getType() == MediaType.IMAGE) {
            info.setImageUrl(url);
        }
        MediaFile file = new MediaFile();
        file.setInfo(info);
        file.addResource(res);
        return file;
    }
}
