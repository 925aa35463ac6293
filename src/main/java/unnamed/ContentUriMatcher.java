package unnamed;

import android.content.UriMatcher;
import android.net.Uri;

/***
 * This {@link UriMatcher} wrapper matches content uris of the camera authority to route codes.
 */
public class ContentUriMatcher {

	/***
	 * Code of the list uri.
	 */
	public static final int CONTENT_URI_LIST = 1;
	/***
	 * Code of an item uri below the list uri.
	 */
	public static final int CONTENT_URI_LIST_ITEM = 2;

	private final UriMatcher uriMatcher = new UriMatcher(0);

	public ContentUriMatcher() {
        uriMatcher.addURI("tv.elvelin.camera",
                "list", CONTENT_URI_LIST);
        uriMatcher.addURI("tv.elvelin.camera",
                "list" + "/*", CONTENT_URI_LIST_ITEM);
	}

	/***
	 * Matches the uri against the registered paths.
	 *
	 * @param uri to parse.
	 * @return code ({@link #CONTENT_URI_LIST}, {@link #CONTENT_URI_LIST_ITEM})
	 * or -1 if passed uri does not match.
	 */
	public int match(Uri uri) {
		return uriMatcher.match(uri);
	}

}
