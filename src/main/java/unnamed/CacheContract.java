/*
 * Holds the content URIs of the cache provider; REQUEST_URI appends the request path to its
 * authority.
 */
package unnamed;

import android.net.Uri;

public final class CacheContract {

    // Content provider
    public static final Uri CONTENT_URI = Uri.parse("content://tv.elvelin.cache");

    public static final Uri REQUEST_URI = Uri.withAppendedPath(CONTENT_URI, "request");

}
