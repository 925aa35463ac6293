/*
 * An endless-scroll listener that asks the ActionCallback to run the stored CloudRequest whenever
 * more items are needed, passing the ResourceCallback along.
 */
package unnamed;

public class NextPageCallback extends EndlessScrollListener {

    private final ActionCallback loader;
    private final CloudRequest requests;
    private final ResourceCallback state;

    public NextPageCallback(CloudRequest requests,
                            ActionCallback loader,
                            ResourceCallback state) {
        this.loader = loader;
        this.requests = requests;
        this.state = state;
    }

    @Override
    public void onLoadMore(int currentPage) {
        loader.onAction(requests, state);
    }

    @Override
    public void finishLoading(boolean moreData) {
        super.finishLoading(moreData);
        // After each load, the request's page parameter is set to "next_page", so the next
        // onLoadMore asks for the following page.
        requests.setParameter(RequestParameter.REQUEST_PAGE, "next_page");
    }
}
