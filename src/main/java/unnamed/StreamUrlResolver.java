/*
 * Decides whether a media URL is served through the local proxy. When it is, a processor from
 * LinkProcessorFactory either resolves it synchronously, resolves it on a new thread and reports
 * to a listener, or only compares a URL against its proxy URL. Proxying requires playable media
 * plus either the stream-proxy preference or a URL that the current device needs proxied;
 * otherwise the URL passes through unchanged.
 */
package unnamed;

import android.text.TextUtils;

import ru.elrivik.upnpstack.upnp.Device;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

/**
 * Applies the local proxy to URLs that the current device cannot handle
 * directly.
 */
public class StreamUrlResolver {

    private final Object device;

    public StreamUrlResolver(Object currentDevice) {
        this.device = currentDevice;
    }

    private boolean needsProxy(String url) {
        // HTTPS, loopback and local-path URLs need the proxy on every device.
        if (url.startsWith("https://") || url.startsWith("http://127.0.0.1") || UriUtils.isLocalPath(url)) {
            return true;
        }

        // A device object that is not a Device skips the vendor rules.
        if (device instanceof Device) {
            DeviceVendor vendor = new DeviceVendor((Device)device);
            // Because && binds before ||, Samsung, Sony and Thomson always proxy, Western only
            // past 875 characters, and Philips and Intel past 512. A 600-character URL is
            // therefore proxied for Philips but not for Western.
            if (vendor.isSamsung() || vendor.isSony() || vendor.isThomson() ||
                    vendor.isWestern() && url.length() > 875 ||
                    (vendor.isPhilips() || vendor.isIntel()) && url.length() > 512) {
                return true;
            }
        }

        return false;
    }

    private boolean isPlayable(MediaInfo mediaInfo) {
        return mediaInfo != null && !mediaInfo.hasFlagTwo() && !mediaInfo.hasFlagOne();
    }

    private boolean shouldProxy(MediaInfo mediaInfo, String url) {
        NetworkDeviceController controller = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(NetworkDeviceController.class);
        return isPlayable(mediaInfo) && (controller.isStreamProxy() || needsProxy(url));
    }

    public String resolveUrl(MediaInfo mediaInfo, String url) {
        if (!shouldProxy(mediaInfo, url)) {
            return url;
        }
        AbstractLinkProcessor processor = LinkProcessorFactory.create(mediaInfo, url);
        return processor.process();
    }

    public void applyProxyUrl(MediaFile mediaFile) {
        // a local image path is replaced by the URL built for the file
        if (!TextUtils.isEmpty(mediaFile.getInfo().getImageUrl()) && UriUtils.isLocalPath(mediaFile.getInfo().getImageUrl())) {
            mediaFile.getInfo().setImageUrl(BrowseUtils.buildFileUrl(mediaFile));
        }
    }

    public void resolveAsync(MediaInfo mediaInfo, String url, LinkResultListener listener) {
        if (!shouldProxy(mediaInfo, url)) {
            // Without a proxy, the listener is called on the caller's thread; otherwise it is
            // called on the processor's new thread.
            listener.onResult(url);
            return;
        }
        AbstractLinkProcessor processor = LinkProcessorFactory.create(mediaInfo, url);
        processor.setListener(listener);
        processor.startAsync();
    }

    public boolean isUrlOf(MediaInfo mediaInfo, String url, String resolvedUrl) {
        if (!shouldProxy(mediaInfo, url)) {
            return url != null && url.equals(resolvedUrl);
        }
        AbstractLinkProcessor processor = LinkProcessorFactory.create(mediaInfo, url);
        return processor.isOwnProxyUrl(resolvedUrl);
    }
}
