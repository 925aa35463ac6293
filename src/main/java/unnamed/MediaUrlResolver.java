/*
 * Picks one resource of a MediaFile that a UPnP renderer can play, and reports its URL plus a
 * DIDL-Lite document to the callback. resolve starts a thread running ResolveTask, which asks the
 * renderer's ConnectionManager for its sink protocols and passes them to resolveBySink. A resource
 * that fits both the media type and a sink protocol wins. Failing that, the first resource of the
 * right media type is used; otherwise an error code is sent. Callbacks arrive on that worker
 * thread.
 */
package unnamed;

import java.util.List;
import java.util.Locale;

import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.xml.Node;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

public class MediaUrlResolver {

    final ConnectionManagerService device;

    private final StreamUrlResolver urlBuilder;

    private ResolveCallback callback;

    public MediaUrlResolver(Device device) {
        this.device = new ConnectionManagerService(device);
        this.urlBuilder = new StreamUrlResolver(device);
    }

    void notifyResolveError(int code) {
        if (callback != null) callback.onResolveError(code);
    }

    private void notifyResolved(String uri, String didl) {
        if (callback != null) callback.onResolved(uri, didl);
    }

    /**
     * The chosen resource's URL is rewritten and the proxy applied before DidlConverter reads the
     * file. One res node is removed for each earlier resource, then getNodeValue("res") supplies
     * the URI. Escaped ampersands in the DIDL string are turned back into plain '&'.
     */
    private void resolveResource(MediaFile mediaFile, int index) {
        final MediaResource mediaResource = mediaFile.getResources().asList().get(index);
        final MediaInfo info = mediaFile.getInfo();
        mediaResource.setUrl(urlBuilder.resolveUrl(info, mediaResource.getUrl()));
        urlBuilder.applyProxyUrl(mediaFile);

        final Node selectedRes = new DidlConverter().toNode(mediaFile);
        for (int i = 0; i < index; i++) {
            selectedRes.removeNode("res");
        }
        final Node didlLite = MetadataUtils.wrapInDidl(selectedRes);

        notifyResolved(selectedRes.getNodeValue("res"), didlLite.toString().replaceAll("&amp;", "&"));
    }

    void resolveBySink(MediaFile pfile, String sink) {
        final String[] sinkProtocols = sink.split(",");
        final List<MediaResource> resources = pfile.getResources().asList();
        final MediaType mediaType = pfile.getInfo().getType();

        for (int i = 0; i < resources.size(); i++) {
            final MediaResource res = resources.get(i);
            if (matchesMediaType(res, mediaType) && matchesProtocol(sinkProtocols, res.getMediaKey())) {
                resolveResource(pfile, i);
                return;
            }
        }
        // A file with no resources at all is a parse error; otherwise matching on media type alone
        // is tried.
        if (resources.isEmpty()) {
            notifyResolveError(StatusCode.ERROR_CAN_NOT_PARSE_DATA.getCode());
        } else {
            resolveFallback(pfile);
        }
    }

    /**
     * True when the key contains the type's name in lower case; e.g. VIDEO matches
     * http-get:*:video/x-mkv:*.
     */
    private boolean matchesMediaType(MediaResource res, MediaType mediaType) {
        return res.getMediaKey().contains(mediaType.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Any key containing video/mp4 matches outright. Otherwise the key is split on ':' as
     * protocolInfo and needs at least three fields. A sink entry matches when it starts with field
     * 0 and contains field 2; e.g. http-get:*:video/mpeg:* matches the sink entry
     * http-get:*:video/mpeg:DLNA.ORG_PN=X.
     */
    private boolean matchesProtocol(String[] sinkProtocols, String resourceProtocol) {
        if (resourceProtocol.contains("video/mp4")) return true;
        final String[] resProtocol = resourceProtocol.split(":");
        for (int i = 0; i < sinkProtocols.length; i++) {
            if (sinkProtocols[i].startsWith(resProtocol[0]) && sinkProtocols[i].contains(resProtocol[2])) {
                return true;
            }
        }
        return false;
    }

    private Runnable newResolveTask(MediaFile mFile) {
        return new ResolveTask(this, mFile);
    }

    private void resolveFallback(MediaFile pfile) {
        final List<MediaResource> resources = pfile.getResources().asList();
        final MediaType mediaType = pfile.getInfo().getType();
        for (int i = 0; i < resources.size(); i++) {
            if (matchesMediaType(resources.get(i), mediaType)) {
                resolveResource(pfile, i);
                return;
            }
        }
        notifyResolveError(StatusCode.ERROR_CAN_NOT_PARSE_DATA.getCode());
    }

    public void setCallback(ResolveCallback callback) {
        this.callback = callback;
    }

    public void resolve(final MediaFile mFile) {
        final Thread thread = new Thread(newResolveTask(mFile));
        thread.start();
    }
}
