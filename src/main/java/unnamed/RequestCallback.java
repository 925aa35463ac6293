/*
 * Routes a page request's outcome back to its MessagingSession. Both outcomes first deliver the
 * URI and display name to the session's listener. Success then sends the data request for that
 * URI, while failure calls requestInfo, which sends a stop message.
 */
package unnamed;

import android.net.Uri;

class RequestCallback implements PageRequestListener {
    final MessagingSession session;
    final CloudRequest request;

    RequestCallback(MessagingSession session, CloudRequest request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public void onSuccess(Uri uri, String displayName) {
        session.deliverResult(uri, displayName);

        session.requestData(uri, request);
    }

    @Override
    public void onFailure(Uri uri, String displayName) {
        session.deliverResult(uri, displayName);

        session.requestInfo(uri);
    }
}
