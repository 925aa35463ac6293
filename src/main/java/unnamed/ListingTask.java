/*
 * Runs one cloud listing request and caches its rows through the content resolver. execute drives
 * a fixed sequence: report PROCESSING, choose the page, have the subclass fetch it, build and
 * bulk-insert rows, then settle the final state and report it again. Subclasses keep the fetched
 * reply in their own fields between fetchPage, hasMorePages and buildRows. Each request's last
 * fetched page is stored in the request table, so a later next_page request continues from it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import tv.elvelin.ElveLinApplication;

public abstract class ListingTask<T extends CloudRequest> {
    /**
     * Guards only the listener field; state and pageIndex are plain fields written by execute.
     */
    private final Object lock = new Object();
    private final ContentResolver resolver;
    private final T request;
    private RequestStatusListener listener;
    private RequestStatus state;
    private int pageIndex;

    protected ListingTask(T request) {
        this.request = request;
        resolver = ElveLinApplication.getInstance().getContentResolver();
    }

    private void resolveState(Uri requestUri) {
        // After a failed fetch or insert, a request that still has pages is marked FAIL_PAGE.
        // Otherwise it is SUCCESS if the cache already holds rows for this request, and FAIL if
        // not.
        if (hasMorePages()) {
            state = RequestStatus.FAIL_PAGE;
        } else {
            state = RequestStatus.FAIL;

            Cursor cursor = resolver.query(requestUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    state = RequestStatus.SUCCESS;
                }
                cursor.close();
            }
        }
    }

    private void updateRequestPage(String requestId) {
        String where = new SqlWhereBuilder().whereEquals("request_id", requestId).toString();
        ContentValues values = new ContentValues();
        values.put("request_page", pageIndex);

        resolver.update(
                CacheContract.REQUEST_URI,
                values,
                where,
                null
        );
    }

    private void notifyListener(long requestId) {
        synchronized (lock) {
            if (listener != null) {
                listener.onStateChanged(requestId, state);
            }
        }
    }

    private boolean insertRows(final Uri requestUri) {
        List<ContentValues> encoded = buildRows();
        // The page number is saved before inserting, so it advances even when no row ends up
        // inserted.
        updateRequestPage(requestUri.getLastPathSegment());

        if (!encoded.isEmpty()) {
            int inserted = resolver.bulkInsert(requestUri,
                    encoded.toArray(new ContentValues[encoded.size()]));

            // Zero inserted rows counts as failure and leaves the state for resolveState to
            // decide.
            if (inserted >= 1) {
                // SUCCESS_PAGE tells the caller more pages remain; SUCCESS marks the last page.
                state = hasMorePages() ? RequestStatus.SUCCESS_PAGE : RequestStatus.SUCCESS;
                return true;
            }
        }
        return false;
    }

    private void resetPage(long requestId) {
        pageIndex = 0;
        // Any other REQUEST_PAGE value, or none, restarts from page 0.
        if ("next_page".equals(request.getParameter(RequestParameter.REQUEST_PAGE))) {
            loadPageNumber(requestId);
        }
    }

    private void loadPageNumber(long requestId) {
        String where = new SqlWhereBuilder().whereEquals("request_id", requestId).toString();
        Cursor cursor = resolver.query(
                CacheContract.REQUEST_URI,
                new String[] {"request_page"},
                where,
                null,
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Continues after the stored page, so a stored 2 gives pageIndex 3. With no
                // matching row the index stays 0.
                pageIndex = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
    }

    protected boolean shouldInclude(boolean isDir, MediaType mediaType) {
        // Folders are always kept; files are kept only when their media type is known.
        return isDir || mediaType != MediaType.UNKNOWN;
    }

    protected abstract boolean fetchPage(T request, int pageIndex);

    protected abstract boolean hasMorePages();

    protected abstract List<ContentValues> buildRows();

    public final void execute(long requestId) {
        state = RequestStatus.PROCESSING;
        notifyListener(requestId);

        // Rows for this request live under the request URI with the id appended; id 42, for
        // example, gives REQUEST_URI/42. updateRequestPage reads the id back from the last
        // segment.
        final Uri requestUri = Uri.withAppendedPath(CacheContract.REQUEST_URI, Long.toString(requestId));
        resetPage(requestId);

        // Short-circuits: insertRows runs only after a successful fetch, and either step failing
        // hands the state to resolveState.
        if (!fetchPage(request, pageIndex) || !insertRows(requestUri)) {
            resolveState(requestUri);
        }
        notifyListener(requestId);
    }

    public void setListener(RequestStatusListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

}
