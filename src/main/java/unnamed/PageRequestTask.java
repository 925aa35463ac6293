/*
 * Runs as a Runnable to find which cache row serves a cloud request, keyed by provider name and
 * request path. A "next_page" request first looks for an existing row and inserts a PENDING one
 * only if none exists. Any other request inserts first and falls back to a lookup. The resuming
 * flag is reset at the start of each run, may be cleared by findRequest, and decides which
 * listener method gets the result.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import tv.elvelin.ElveLinApplication;

/**
 * Finds or creates the cache row for a request and reports its URI. onFailure is reported when a
 * found row cannot be resumed or when no row is available.
 */
public class PageRequestTask implements Runnable {
    private final PageRequestListener listener;
    private final CloudRequest command;
    private final ContentResolver resolver;
    private boolean resuming;

    public PageRequestTask(CloudRequest command, PageRequestListener listener) {
        this.listener = listener;
        this.command = command;
        this.resolver = ElveLinApplication.getInstance().getContentResolver();
    }

    private Uri findRequest(CloudRequest command) {
        Uri requestUri = null;
        String where = new SqlWhereBuilder()
                .whereEqualsEscaped("resource_name", command.getTarget().name()).and()
                .whereEqualsEscaped("request_path", command.getPath()).toString();
        Cursor cursor = resolver.query(CacheContract.REQUEST_URI, new String[]{"request_id",
                "execution_state"}, where, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                requestUri = Uri.withAppendedPath(CacheContract.REQUEST_URI, cursor.getString(0));
                // A next page can resume only if the earlier page has ended as SUCCESS_PAGE or
                // FAIL_PAGE; a row in any other state leads to onFailure. A first page that
                // reaches this lookup after a failed insert is also reported as a failure, because
                // isNextPage is false.
                resuming = isNextPage() && isTerminalState(cursor.getString(1));
            }
            cursor.close();
        }
        return requestUri;
    }

    private void notifyResult(Uri requestUri) {
        if (!resuming)
            listener.onFailure(requestUri, command.getPath());
        else
            listener.onSuccess(requestUri, command.getPath());
    }

    private boolean isNextPage() {
        return "next_page".equals(command.getParameter(RequestParameter.REQUEST_PAGE));
    }

    private boolean isTerminalState(String state) {
       boolean isTerminal = false;
        // The stored state must be a RequestStatus name, or valueOf throws.
        switch (RequestStatus.valueOf(state)) {
            case SUCCESS_PAGE:
            case FAIL_PAGE:
                isTerminal = true;
                break;
            default:
                break;
        }
       return isTerminal;
    }

    private Uri insertRequest(CloudRequest command) {
        ContentValues values = new ContentValues();
        values.put("resource_name", command.getTarget().name());
        values.put("request_path", command.getPath());
        values.put("execution_state", RequestStatus.PENDING.name());
        return resolver.insert(CacheContract.REQUEST_URI, values);
    }

    @Override
    public void run() {
        // The flag defaults to success. A found row that cannot resume, or no row at all, sets it
        // to false.
        resuming = true;
        Uri requestUri;
        if (isNextPage())
            requestUri = findRequest(command);
        else
            requestUri = insertRequest(command);
        // Worked cases: next_page with a row in SUCCESS_PAGE gives onSuccess with that row's URI.
        // next_page with no row inserts one and stays successful. A first page whose insert
        // returns null but whose row exists gives onFailure with that URI. If both steps return
        // null, onFailure gets a null URI.
        if (requestUri == null) {
            if (isNextPage())
                requestUri = insertRequest(command);
            else
                requestUri = findRequest(command);
        }
        if (requestUri == null)
            resuming = false;
        notifyResult(requestUri);

    }
}
