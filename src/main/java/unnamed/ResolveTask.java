/*
 * Worker body for MediaUrlResolver.resolve: fetches the renderer's sink protocols through
 * GetProtocolInfo and resolves the file against them.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

import tv.elvelin.connector.media.MediaFile;

class ResolveTask implements Runnable {

    final MediaUrlResolver resolver;
    final MediaFile mediaFile;

    ResolveTask(MediaUrlResolver resolver, MediaFile mediaFile) {
        this.resolver = resolver;
        this.mediaFile = mediaFile;
    }

    @Override
    public void run() {
        final Action getKnownProtocols = resolver.device.getProtocolInfo().build();
        // A null action reports a generic ERROR; a failed post reports the action's own control
        // status code.
        if (getKnownProtocols != null && getKnownProtocols.postControlAction()) {
            resolver.resolveBySink(mediaFile, getKnownProtocols.getArgumentValue("Sink"));
        } else if (getKnownProtocols == null) {
            resolver.notifyResolveError(StatusCode.ERROR.getCode());
        } else {
            resolver.notifyResolveError(getKnownProtocols.getControlStatus().getCode());
        }
    }
}
