/*
 * Receives the result of the sign-in started by OneDriveClient.authorize. On a connected status it
 * hands the session to the client, which builds its API client from it, and then tells the
 * callback. Any other status, or an error, opens the sign-in dialog with the same callback.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

import tv.elvelin.dialogs.auth.onedrive.OneDriveAuthDialog;

class OneDriveAuthListener implements LiveAuthListener {

    final OneDriveClient owner;
    final AuthCallback callback;
    final FragmentActivity activity;

    OneDriveAuthListener(OneDriveClient owner, AuthCallback callback, FragmentActivity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
        if (status == LiveStatus.CONNECTED) {
            // The session is stored before onAuthorized runs, so the callback sees isAuthorized()
            // return true unless the session has already expired.
            owner.setSession(session);
            callback.onAuthorized();
        } else {
            OneDriveAuthDialog.show(activity, callback);
        }
    }

    @Override
    public void onAuthError(LiveAuthException exception, Object userState) {
        OneDriveAuthDialog.show(activity, callback);
    }
}
