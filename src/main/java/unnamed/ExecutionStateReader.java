/*
 * Looks up one request's execution state in the cache and hands it to the owning TaskExecutor as a
 * RequestStatus.
 */
package unnamed;

import android.database.Cursor;

class ExecutionStateReader implements Runnable {

    final TaskExecutor owner;
    final long requestId;

    ExecutionStateReader(TaskExecutor owner, long requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        String selection = new SqlWhereBuilder().whereEquals("request_id", requestId).toString();
        Cursor cursor = owner.resolver.query(CacheContract.REQUEST_URI, new String[]{"execution_state"}, selection, null, null);
        if (cursor != null) {
            // Only the first row counts, and with no row nothing is reported; the stored text must
            // be a RequestStatus name or valueOf throws.
            if (cursor.moveToFirst())
                owner.notifyListener(requestId, RequestStatus.valueOf(cursor.getString(0)));
            cursor.close();
        }
    }
}
