/*
 * A singleton UPnP media-server device built from a bundled description asset, serving over HTTP
 * on a fixed port. The constructor attaches the connection-manager, registrar and
 * content-directory services. GET requests are dispatched by URI to the device description,
 * service SCPDs, bundled icons, the "/proxy/" handler, or HttpRequestRouter for paths under
 * "/dms/". The server-enabled setting gates announcements, the advertiser and the search sockets.
 * start registers the state receiver, and shutdown unregisters it.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;
import ru.elrivik.upnpstack.net.HostInterface;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.util.Debug;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.receivers.DLNAServerStateReceiver;

public final class MediaServerDevice extends Device {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MediaServerDevice sInstance;

    private final Context context;
    private final String baseFriendlyName;
    private final KnownHosts settings;
    private final DLNAServerStateReceiver stateReceiver;

    private MediaServerDevice() throws IOException, ServiceException {
        super(ElveLinApplication.getInstance().getAssets().open("server_description.xml"));
        context = ElveLinApplication.getInstance();
        // Captured before any renaming, so setDeviceName always suffixes the description's
        // original name rather than stacking suffixes.
        baseFriendlyName = getFriendlyName();
        settings = PrefsRegistry.getInstance(context).get(KnownHosts.class);
        stateReceiver = new DLNAServerStateReceiver(this);
        setWirelessMode(true);
        setHTTPPort(7588);

        AssetManager assetManager = ElveLinApplication.getInstance().getAssets();
        new MediaServerConnectionManagerService(this, assetManager);
        new RegistrarService(this, assetManager);
        new MediaServerContentDirectoryService(this, assetManager, context);
    }

    public static MediaServerDevice getInstance() throws IOException, ServiceException {
        // Locking on the class means concurrent first calls build only one device. If the
        // constructor throws, sInstance stays null and the next call tries again.
        synchronized(MediaServerDevice.class) {
            if (sInstance == null) {
                sInstance = new MediaServerDevice();
            }
        }
        return sInstance;
    }

    private void serveFile(String uri, HTTPRequest httpReq) {
        // Serve icon directly
        AssetSender sender = new AssetSender(context, httpReq);

        // The asset is looked up by the last path segment only, so "/icons/a/b.png" sends the
        // asset "b.png".
        String[] segments = uri.split("/");
        String iconName = segments[segments.length - 1];

        sender.sendAsset(iconName);
    }

    private void serveProxy(HTTPRequest httpReq, String originalUrl) {
        ProxyHandler proxyHandler = new ProxyHandler(httpReq);
        proxyHandler.handleLink(originalUrl);
    }

    private boolean isServiceUrl(String uri) {
        return getServiceBySCPDURL(uri) != null;
    }

    private boolean isIconPath(String uri) {
        if (uri == null) {
            return false;
        }

        return uri.startsWith("/icons/");
    }

    private String localIpAddress() {
        WifiManager wifi = (WifiManager) context.
                getSystemService(Context.WIFI_SERVICE);

        // Get WiFi connection info
        WifiInfo info = wifi.getConnectionInfo();
        // Formats the Wi-Fi address, or returns an empty string when there is no connection info.
        return info != null ?
                StringCodec.formatIpAddress(info.getIpAddress()) : "";
    }

    public void setDeviceName(String name) {
        // For example, a base name of "Media Server" and a name of "X1" give "Media Server (X1)".
        setFriendlyName(baseFriendlyName + " (" + name + ")");
    }

    @Override
    public void announce() {
        // While the server is disabled, SSDP announcements are suppressed, but the device object
        // stays alive.
        if (settings.isServerEnabled()) {
            super.announce();
        }
    }

    @Override
    public void announce(String serviceType) {
        if (settings.isServerEnabled()) {
            super.announce(serviceType);
        }
    }

    public void shutdown() {
        stateReceiver.unregister();
        stop();
        byebye();
        byebye();
    }

    /**
     * Restarts the server on a change of its setting: SSDP only while it is on, a byebye when it
     * goes off. The HTTP server runs either way, for the proxy.
     */
    public void startServer() {
        // stop comes first because start does nothing while isRunning is still true.
        stop();
        if (!settings.isServerEnabled()) {
            byebye();
        }
        start();
    }

    @Override
    public String getURLBase() {
        String urlBase = super.getURLBase();
        // An empty URL base from the description is replaced by a host URL built from the current
        // Wi-Fi address and the HTTP port.
        return "".equals(urlBase) ? HostInterface.getHostURL(localIpAddress(), getHTTPPort(), "") : urlBase;
    }

    @Override
    protected void httpGetRequestRecieved(HTTPRequest httpReq) {
        if (httpReq.getURI() == null) {
            httpReq.returnBadRequest();
            return;
        }

        String uri;
        try {
            // The URI is decoded once here, so the prefix checks below and the remainders passed
            // on all see decoded text.
            uri = URLDecoder.decode(httpReq.getURI(), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            uri = httpReq.getURI();
        }

        Debug.message("httpGetRequestRecieved = " + uri);

        byte[] contents;
        if (isDescriptionURI(uri)) {
            String host = httpReq.getLocalAddress();
            if (host == null || 0 >= host.length()) {
                // Falls back to the host interface address when the request reports no local
                // address, so the description is built for a concrete host.
                host = HostInterface.getInterface();
            }
            contents = getDescriptionData(host);
        } else if (isServiceUrl(uri)) {
            Service service = getServiceBySCPDURL(uri);
            contents = service.getSCPDData();
        } else if (isIconPath(uri)) {
            serveFile(uri, httpReq);
            return;
        } else if (uri.startsWith("/proxy/")) {
            // Everything after the last "/proxy/" is taken as the target URL for the proxy.
            String[] uris = uri.split("/proxy/");
            String originalUri = uris[uris.length - 1];
            serveProxy(httpReq, originalUri);
            return;
        } else if (uri.startsWith("/dms/")) {
            // Likewise, everything after the last "/dms/" becomes the path given to the router.
            String[] uris = uri.split("/dms/");
            HttpRequestRouter router = new HttpRequestRouter(httpReq);
            router.route(uris[uris.length - 1]);
            return;
        } else {
            httpReq.returnBadRequest();
            return;
        }

        HTTPResponse httpRes = new HTTPResponse();
        // XML paths get an XML content type with UTF-8; other content is sent without an explicit
        // type.
        if (UriUtils.isXmlPath(uri)) {
            httpRes.setContentType("text/xml; charset=\"utf-8\"");
        }
        httpRes.setStatusCode(200);
        httpRes.setContent(contents);
        httpReq.post(httpRes);
    }

    @Override
    public boolean start() {
        if (!isRunning()) {
            // Registered on every start, as shutdown unregisters it when the service stops.
            stateReceiver.register(context);
            setDeviceName(Build.MODEL);
            setUDN(settings.getServerUuid());
            if (super.start()) {
                AppLog.writeToFile("MediaServer", "Media Server was started successfully");
                // Wireless mode is set again after a successful start.
                setWirelessMode(true);
            } else {
                AppLog.writeToFile("MediaServer", "Media Server start fail");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void startAdvertiser() {
        if (settings.isServerEnabled()) {
            super.startAdvertiser();
        }
    }

    @Override
    protected boolean startSearchSocketList() {
        // When the server is disabled, returns true without opening search sockets, so that case
        // is reported as success.
        if (settings.isServerEnabled()) {
            return super.startSearchSocketList();
        }
        return true;
    }
}
