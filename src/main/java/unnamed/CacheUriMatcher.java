/*
 * Maps cache provider URIs to codes: 1 for the request collection, 2 for request plus a numeric
 * id, and -1 for anything else.
 */
package unnamed;

import android.content.UriMatcher;
import android.net.Uri;

public class CacheUriMatcher {

	private final UriMatcher matcher = new UriMatcher(0);
	
	public CacheUriMatcher() {
		matcher.addURI("tv.elvelin.cache", "request", 1);
		matcher.addURI("tv.elvelin.cache", "request/#", 2);
	}
	
	public int match(Uri uri) {
		
		return matcher.match(uri);
	}
	
}
