/*
 * Receives the chosen URI with its DIDL-Lite, or a StatusCode number.
 */
package unnamed;

public interface ResolveCallback {

    void onResolved(String uri, String didl);

    void onResolveError(int statusCode);
}
