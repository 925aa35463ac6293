/*
 * An endless-scroll listener that asks a BrowseController for the next page of one source URL.
 */
package unnamed;

public class ServerPageCallback extends EndlessScrollListener {

    private final BrowseController connection;
    private final String sourceUrl;

    public ServerPageCallback(BrowseController connection,
                              String sourceUrl) {
        this.connection = connection;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public void onLoadMore(int currentPage) {
        // Pages are requested only while the controller reports itself registered; otherwise the
        // scroll event is ignored.
        if (connection.isRegistered()) {
            connection.browse(sourceUrl, currentPage);
        }
    }

    /**
     * Static accessor giving outside code the URL this listener pages through.
     */
    public static String getTarget(ServerPageCallback callback) {
        return callback.sourceUrl;
    }

}
