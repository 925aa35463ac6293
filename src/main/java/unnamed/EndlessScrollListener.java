/*
 * Asks a subclass for the next page of a RecyclerView list when the user scrolls within six items
 * of its end, and shows a progress bar while a page is pending. Every scroll, and the attach call,
 * runs checkForMore. That method first ends the pending load once the adapter's count has grown,
 * then may start a new one. The atomic loading flag allows one request at a time, and
 * lastRequestedPosition stops the same count from being requested twice. finishLoading lets the
 * subclass reset both.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts true, so the first check ends this load by recording the initial item count instead
     * of requesting a page at once.
     */
    private final AtomicBoolean loading = new AtomicBoolean(true);
    private ProgressBar progressBar;
    private int lastRequestedPosition = -1;
    private int lastKnownTotal = -1;

    private void updateProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(loading.get() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void maybeLoadMore(int itemCount, int lastVisiblePosition) {
        // Example: with 20 items and position 15 last visible, 20 < 21, so more are fetched; with
        // position 10 last visible, 20 < 16 fails and nothing happens.
        if (itemCount < lastVisiblePosition + 6) {
            if (itemCount > lastRequestedPosition) {
                // The compare-and-set lets only one request start until updateTotal or
                // finishLoading clears the flag.
                if (loading.compareAndSet(false, true)) {
                    lastRequestedPosition = itemCount;
                    onLoadMore(lastRequestedPosition);
                }
            }
        }
    }

    public abstract void onLoadMore(int itemCount);

    private void updateTotal(int itemCount) {
        if (itemCount > lastKnownTotal) {
            // Only a pending load is ended; if the count grows while idle, lastKnownTotal stays
            // unchanged.
            if (loading.compareAndSet(true, false)) {
                lastKnownTotal = itemCount;
            }
        }
    }

    private void checkForMore(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        // Runs before maybeLoadMore so that a page which has just arrived clears the flag, and the
        // next page can be requested in the same pass.
        updateTotal(layoutManager.getItemCount());
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);

            int itemCount = layoutManager.getItemCount();
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

            maybeLoadMore(itemCount, lastVisiblePosition);

        } else {
            // GridLayoutManager extends LinearLayoutManager, so it is accepted here.
            throw new UnsupportedOperationException("Endless loader unsupported for non LinearLayoutManager instance.");
        }

        updateProgressBar();
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
        // Checks at once, so a list too short to scroll still gets its next page.
        checkForMore(recyclerView);
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void finishLoading(boolean lastPage) {
        loading.set(false);
        updateProgressBar();
        if (lastPage) {
            // Resetting to -1 lets any item count pass the duplicate check in maybeLoadMore again.
            lastRequestedPosition = -1;
        }
    }

    public void detachFrom(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        checkForMore(recyclerView);
    }


}
