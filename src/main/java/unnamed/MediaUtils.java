package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME type helpers: media type of a MIME type, DLNA protocol info and parameters, and the
 * extension/MIME table used for files and URLs.
 */
public class MediaUtils {
    private static final String[] TYPES = {
            "mp4", "video/mp4", "m4v", "video/mp4", "mkv", "video/x-matroska", "avi", "video/avi",
            "wmv", "video/x-ms-wmv", "mpg", "video/mpeg", "mpeg", "video/mpeg", "ts", "video/mp2t",
            "3gp", "video/3gpp", "webm", "video/webm", "flv", "video/x-flv", "mov", "video/quicktime",
            "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
            "ogg", "audio/ogg", "flac", "audio/flac", "wma", "audio/x-ms-wma",
            "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
            "bmp", "image/bmp", "webp", "image/webp"};
    private static final MediaUtils INSTANCE = new MediaUtils();
    private final Map<String, String> mimeByExtension = new HashMap<String, String>();

    private MediaUtils() {
        for (int i = 0; i < TYPES.length; i += 2) {
            mimeByExtension.put(TYPES[i], TYPES[i + 1]);
        }
    }

    public static MediaUtils getInstance() {
        return INSTANCE;
    }

    public boolean isKnownExtension(String extension) {
        return extension != null && mimeByExtension.containsKey(extension.toLowerCase(Locale.US));
    }

    public String mimeTypeOf(String extension) {
        return extension == null ? null : mimeByExtension.get(extension.toLowerCase(Locale.US));
    }

    /**
     * The extension of the URL's last path segment, without query or fragment; "" if none.
     */
    public static String extensionFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url.replaceFirst("[?#].*$", "");
        path = path.substring(path.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * AUDIO, VIDEO or IMAGE by the MIME type's top-level part; anything else is UNKNOWN.
     */
    public static MediaType typeFromMime(String mime) {
        String value = mime == null ? "" : mime.toLowerCase(Locale.US);
        if (value.startsWith("video")) {
            return MediaType.VIDEO;
        } else if (value.startsWith("audio")) {
            return MediaType.AUDIO;
        } else if (value.startsWith("image")) {
            return MediaType.IMAGE;
        }
        return MediaType.UNKNOWN;
    }

    /**
     * File extension, with its dot, that media server URLs of the type end with.
     */
    public static String extensionOf(MediaType type) {
        switch (type) {
            case VIDEO:
                return ".mp4";
            case AUDIO:
                return ".mp3";
            case IMAGE:
                return ".jpg";
            default:
                return "";
        }
    }

    /**
     * The MIME type (third field) of a protocol info string such as "http-get:*:video/mp4:*".
     */
    public static String extractMimeType(String protocolInfo) {
        String[] fields = protocolInfo == null ? new String[0] : protocolInfo.split(":");
        return fields.length > 2 ? fields[2] : "";
    }

    public static String protocolInfo(String mime) {
        return "http-get:*:" + mime + ":" + dlnaParams(mime);
    }

    /**
     * DLNA.ORG parameters for the ContentFeatures header and protocol info of the MIME type.
     */
    public static String dlnaParams(String mime) {
        String value = mime == null ? "" : mime.toLowerCase(Locale.US);
        String profile;
        if (value.equals("image/jpeg") || value.equals("image/jpg")) {
            profile = "DLNA.ORG_PN=JPEG_LRG;";
        } else if (value.equals("image/png")) {
            profile = "DLNA.ORG_PN=PNG_LRG;";
        } else if (value.equals("audio/mpeg") || value.equals("audio/mp3") || value.equals("audio/mpeg3")) {
            profile = "DLNA.ORG_PN=MP3;";
        } else if (value.equals("video/mp4") || value.equals("video/mpeg4")) {
            profile = "DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;";
        } else {
            profile = "";
        }
        if (value.startsWith("image")) {
            return profile + "DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000";
        }
        return profile + "DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000";
    }
}
