package unnamed;

import java.net.URI;

import ru.elrivik.upnpstack.upnp.Device;

public final class UrlUtils {

    /**
     * Adds credentials after "://" when the URL has none, and otherwise replaces the existing user
     * info text.
     */
    public static String replaceUserInfo(String url, String credentials) {
        URI uri = URI.create(url);
        String userInfo = uri.getUserInfo();
        return userInfo == null ? url.replace("://", "://" + credentials + "@") : url.replace(userInfo, credentials);
    }

    /**
     * Always uses http and the base host. The path depends on the vendor, and other vendors get
     * the bare host.
     */
    public static String buildStreamUrl(Device target) {
        DeviceVendor vendor = new DeviceVendor(target);
        URI baseUrl = URI.create(target.getURLBase());

        StringBuilder builder = new StringBuilder("http://");
        builder.append(baseUrl.getHost());

        if (vendor.isDLinkCamera()) {
            builder.append("/video/mjpg.cgi");
        } else if (vendor.isTpLink()) {
            builder.append("/video.mjpg");
        }

        return builder.toString();
    }

    public static String joinUserPass(String login, String password) {
        return login + ":" + password;
    }

    /**
     * Only D-Link cameras get an audio path. Others return the bare host URL.
     */
    public static String buildAudioUrl(Device target) {
        DeviceVendor vendor = new DeviceVendor(target);
        URI baseUrl = URI.create(target.getURLBase());
        StringBuilder builder = new StringBuilder("http://");
        builder.append(baseUrl.getHost());

        if (vendor.isDLinkCamera()) {
            builder.append("/dgaudio.cgi");
        }

        return builder.toString();
    }

}
