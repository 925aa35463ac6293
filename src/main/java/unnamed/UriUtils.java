/*
 * Static helpers for URIs and URLs: they turn content URIs into file URIs through the MediaStore
 * data column, tell local paths apart, guess a MIME type from a URL's extension, escape URLs
 * before use and spot XML paths.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import tv.elvelin.ElveLinApplication;

public final class UriUtils {
    public static String toFilePath(Uri uri) {
        // For a content URI this is the file URI built from the row's data path; any other URI
        // comes back as its own string.
        return resolveContentUri(uri).toString();
    }

    public static boolean isLocalPath(String uri) {
        // Matches an absolute path such as "/sdcard/a.mp4" or a file-scheme URI.
        return uri.startsWith("/") || uri.startsWith("file://");
    }

    public static Uri resolveContentUri(Uri uri) {
        Uri result;
        if ("content".equals(uri.getScheme())) {
            result = queryFilePath(uri);
        } else {
            result = uri;
        }
        return result;
    }

    public static String mimeTypeFromUrl(String url) {
        String result;
        final MediaUtils mt = MediaUtils.getInstance();
        // The URL is decoded first, so an escaped extension is compared in plain form. An unknown
        // extension gives an empty string.
        final String extension = MediaUtils.extensionFromUrl(StringCodec.urlDecode(url, "UTF-8"));
        if ( mt.isKnownExtension(extension) ) {
            result = mt.mimeTypeOf(extension);
        } else {
            result = "";
        }
        return result;
    }

    private static Uri queryFilePath(Uri contentUri) {
        final Uri.Builder b = new Uri.Builder();
        final ContentResolver resolver = ElveLinApplication.getInstance().getContentResolver();
        // Asks only for the DATA column, which is read below as column 0.
        Cursor cursor = resolver.query(contentUri, new String [] {MediaStore.Files.FileColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Sets the file scheme and an empty authority around the stored path.
                b.scheme(ContentResolver.SCHEME_FILE).authority("").path(cursor.getString(0));
            }
            cursor.close();
        }
        // When the query returns no cursor or no row, the builder has no parts set, and the result
        // is an empty Uri.
        return b.build();
    }

    public static String normalizeUrl(String url) {
        String result;
        // A null URL passes through unchanged.
        if (url != null) {
            if (isExUaUrl(url)) {
                // URLs matched by isExUaUrl get their last path segment fully URL-encoded after
                // escaping; all others are only escaped.
                result = encodeLastSegment(url);
            } else {
                result = StringCodec.escapeUrlChars(url);
            }
        } else {
            result = url;
        }
        return result;
    }

    private static boolean isExUaUrl(String url) {
        return url.contains("ex.ua/");
    }

    private static String encodeLastSegment(String url) {
        // split drops trailing empty strings, so for a URL ending in "/" the trailing slash is
        // removed and the segment before it is the one encoded.
        final String [] chunks = StringCodec.escapeUrlChars(url).split("/");
        final StringBuilder builder = new StringBuilder();
        // "a/b/c" is rebuilt as "a/" and "b/" followed by the encoded "c". The empty piece between
        // the two slashes after a scheme is kept, so "//" survives.
        for (int j = 0; j < chunks.length - 1; j++) {
            builder.append(chunks[j]).append("/");
        }
        builder.append(StringCodec.urlEncode(chunks[chunks.length - 1], "utf-8"));
        return builder.toString();
    }

    /** True when the path names an XML file, e.g. "/description.xml". */
    public static boolean isXmlPath(String path) {
        return path != null && path.toLowerCase(java.util.Locale.US).endsWith(".xml");
    }
}
