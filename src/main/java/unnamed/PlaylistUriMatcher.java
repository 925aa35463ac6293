/*
 * Maps playlist provider URIs to integer codes: versioned paths get distinct codes, the legacy
 * unversioned playlist paths all share code 9, and unmatched URIs return -1.
 */
package unnamed;

import android.content.UriMatcher;
import android.net.Uri;

public class PlaylistUriMatcher {

	private final UriMatcher matcher = new UriMatcher(0);

	public PlaylistUriMatcher() {

		matcher.addURI("tv.elvelin.provider", "v2/producer/*", 1);
		matcher.addURI("tv.elvelin.provider", "v2/playlist", 2);
		matcher.addURI("tv.elvelin.provider", "v2/playlist/#/producer/#", 3);
		matcher.addURI("tv.elvelin.provider", "v2/playlist/#/playing/*", 4);
		matcher.addURI("tv.elvelin.provider", "v2/playlist/#/to/#/from/#", 5);

		// Local playlists
		matcher.addURI("tv.elvelin.provider", "v2/playlist/#", 7);
		// The # child under v2/playlist already exists, so it is tried first: v2/playlist/12 gives
		// 7, and only a non-numeric name such as v2/playlist/rock falls through to 8.
		matcher.addURI("tv.elvelin.provider", "v2/playlist/*", 8);
		
		
		// Temporary content
		matcher.addURI("tv.elvelin.provider", "v2/content/temp", 10);
		
		addLegacyUris();
		
	}
	
	/**
	 * Registers the legacy playlist paths, all mapped to the same code.
	 */
	private void addLegacyUris() {
		matcher.addURI("tv.elvelin.provider", "playlist", 9);
		matcher.addURI("tv.elvelin.provider", "playlist/#", 9);
		matcher.addURI("tv.elvelin.provider", "playlist/#/playing/*", 9);
		matcher.addURI("tv.elvelin.provider", "playlist/copy", 9);
		matcher.addURI("tv.elvelin.provider", "playlist/#/*", 9);
	}

	public int match(Uri uri) {
		return matcher.match(uri);
	}
	
	/**
	 * True only for code 7, meaning a v2 playlist path followed by a numeric id alone.
	 */
	public boolean isPlaylistId(Uri uri) {
		return matcher.match(uri) == 7;
	}
	
}
