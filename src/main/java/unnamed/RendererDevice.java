/*
 * Lazily creates one UPnP renderer device from the player_description.xml asset and attaches the
 * connection manager and AVTransport handlers to its services. Over HTTP it serves the device
 * description, service descriptions and icons, and rejects every other path. start sets the
 * display name suffix and the UDN from KnownHosts before starting the base device.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.IOException;

import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;
import ru.elrivik.upnpstack.net.HostInterface;
import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.ElveLinApplication;

public final class RendererDevice
        extends Device {

    private static RendererDevice instance;

    private final String friendlyName;
    private final RendererConnectionManagerService connectionManager;
    private final KnownHosts udnProvider;
    private final Context context;

    private RendererDevice(final Context context) throws IOException, ServiceException {
        super(context.getAssets().open("player_description.xml"));
        this.context = context;
        setWirelessMode(true);
        // The device's HTTP server listens on fixed port 7585.
        setHTTPPort(7585);

        // The platform SDK level is appended, so a description "Player" on level 33 becomes
        // "Player_33".
        setModelDescription(getModelDescription() + "_" + Build.VERSION.SDK_INT);
        // Captured before any suffix is added, so repeated setDisplaySuffix calls give "Name (X)"
        // and never "Name (X) (X)".
        this.friendlyName = getFriendlyName();
        connectionManager = new RendererConnectionManagerService(this, context);
        // The reference is not kept; the handler stays reachable through the listeners it
        // registers on this device's service.
        new RendererAvTransportService(this, context);
        new RendererRenderingControlService(this, context);
        udnProvider = PrefsRegistry.getInstance(this.context).get(KnownHosts.class);

    }

    /**
     * Synchronized so concurrent callers share one device. If construction throws, instance stays
     * null and the next call tries again.
     */
    public static synchronized RendererDevice getInstance() throws IOException, ServiceException {
        if (instance == null) {
            instance = new RendererDevice(ElveLinApplication.getInstance());
        }
        return instance;
    }

    private void handleIconRequest(final String requestURI, final HTTPRequest httpRequest) {
        AssetSender assetSender = new AssetSender(context, httpRequest);
        // The asset name is the last path segment, so "/icons/logo.png" sends "logo.png".
        final String[] parts = requestURI.split("/");
        assetSender.sendAsset(parts[parts.length - 1]);
    }

    private boolean hasServiceForUri(final String requestURI) {
        return getServiceBySCPDURL(requestURI) != null;
    }

    private boolean isIconUri(final String requestURI) {
        return requestURI != null && requestURI.startsWith("/icons");
    }

    public void setDisplaySuffix(final String suffix) {
        setFriendlyName(friendlyName + " (" + suffix + ")");
    }

    @Override
    public void announce() {

    }

    @Override
    public void announce(String target) {

    }

    @Override
    protected void httpGetRequestRecieved(final HTTPRequest httpReq) {
        // Requests are checked in this order: description, service description, icon, then bad
        // request.
        final String requestURI = httpReq.getURI();
        if (requestURI == null) {
            httpReq.returnBadRequest();
        } else {
            final byte[] responseBytes;
            if (isDescriptionURI(requestURI)) {
                String host = httpReq.getLocalAddress();
                // Without a local address on the request, the interface from HostInterface
                // supplies the host passed to getDescriptionData.
                if (host == null || host.length() <= 0) {
                    host = HostInterface.getInterface();
                }
                responseBytes = getDescriptionData(host);
            } else {
                if (hasServiceForUri(requestURI)) {
                    responseBytes = getServiceBySCPDURL(requestURI).getSCPDData();
                } else {
                    if (isIconUri(requestURI)) {
                        handleIconRequest(requestURI, httpReq);
                    } else {
                        httpReq.returnBadRequest();
                    }
                    // Icon and bad-request paths write their own response, so returning here skips
                    // the 200 reply below.
                    return;
                }
            }

            final HTTPResponse httpRes = new HTTPResponse();
            // Only XML paths get an explicit content type.
            if (UriUtils.isXmlPath(requestURI)) {
                httpRes.setContentType("text/xml; charset=\"utf-8\"");
            }
            httpRes.setStatusCode(200);
            httpRes.setContent(responseBytes);
            httpReq.post(httpRes);
        }
    }

    @Override
    protected void startAdvertiser() {

    }

    @Override
    protected boolean startSearchSocketList() {
        return true;
    }

    @Override
    public boolean stop() {
        byebye();
        byebye();
        return super.stop();
    }

    @Override
    public boolean start() {
        // Calling start on a running device changes nothing and reports success.
        if (isRunning()) {
            return true;
        }
        // The suffix and the UDN must be set before super.start so the device starts with them.
        setDisplaySuffix(Build.MODEL);
        setUDN(udnProvider.getRendererUuid());
        if (!super.start()) {
            return false;
        }
        setWirelessMode(true);
        return true;
    }
}
