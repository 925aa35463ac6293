/*
 * Builds content URIs for the playlist provider by appending a path that starts with "v2" to
 * PlaylistManager.PROVIDER_URI. Each method starts a new builder from newBasePath, so the calls
 * share no state.
 */
package unnamed;

import android.net.Uri;

public final class PlaylistUris {
    /**
     * Resulting path: v2/playlist.
     */
    public static Uri playlistsUri() {
        return Uri.withAppendedPath(PlaylistManager.PROVIDER_URI, newBasePath()
                .append("/playlist")
                .toString());
    }

    /**
     * A playlistId of 7 gives v2/playlist/7.
     */
    public static Uri playlistUri(int playlistId) {
        return Uri.withAppendedPath(PlaylistManager.PROVIDER_URI, newBasePath()
                .append("/playlist").append("/").append(playlistId)
                .toString());
    }

    /**
     * plId 3 and producerId 9 give v2/playlist/3/producer/9.
     */
    public static Uri producerPlaylistUri(int plId, int producerId) {
        return Uri.withAppendedPath(PlaylistManager.PROVIDER_URI, newBasePath()
                .append("/playlist").append("/").append(plId)
                .append("/producer").append("/").append(producerId)
                .toString());
    }

    /**
     * to is appended before from: playlist 2, to 5, from 1 gives v2/playlist/2/to/5/from/1.
     */
    public static Uri playlistPositionUri(int playlist, int to, int from) {

        return Uri.withAppendedPath(PlaylistManager.PROVIDER_URI, newBasePath()
                .append("/playlist").append("/").append(playlist)
                .append("/to/").append(to)
                .append("/from/").append(from)
                .toString());
    }

    /**
     * withAppendedPath treats the path as already encoded, so Uri.encode keeps characters such as
     * / in mode inside a single segment.
     */
    public static Uri playingUri(int playlist, String mode) {

        return Uri.withAppendedPath(PlaylistManager.PROVIDER_URI, newBasePath()
                .append("/playlist").append("/").append(playlist)
                .append("/playing/").append(Uri.encode(mode))
                .toString());
    }

    /**
     * The producer is encoded for the same reason as mode in playingUri.
     */
    public static Uri producerUri(String producer) {
        return Uri.withAppendedPath(PlaylistManager.PROVIDER_URI, newBasePath()
                .append("/producer").append("/").append(Uri.encode(producer))
                .toString());
    }

    public static Uri tempContentUri() {
        return Uri.withAppendedPath(PlaylistManager.PROVIDER_URI, newBasePath()
                .append("/content/temp")
                .toString());
    }

    /**
     * Same path shape as playlistUri, with the name in place of the id and appended without
     * encoding.
     */
    public static Uri playlistUriByName(String playlistName) {
        return Uri.withAppendedPath(PlaylistManager.PROVIDER_URI, newBasePath()
                .append("/playlist").append("/").append(playlistName)
                .toString());
    }

    /**
     * Returns a fresh mutable builder on each call, so no appended path carries over between
     * calls.
     */
    private static StringBuilder newBasePath() {
        return new StringBuilder("v2");
    }
}
