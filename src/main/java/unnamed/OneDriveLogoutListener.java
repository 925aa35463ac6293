/*
 * Ends a sign-out by clearing the client's API object; on an error the client is left as it was.
 */
package unnamed;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

class OneDriveLogoutListener implements LiveAuthListener {

    final OneDriveClient owner;

    OneDriveLogoutListener(OneDriveClient owner) {

        this.owner = owner;
    }

    @Override
    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
        // Clears the client for any completion status, so isAuthorized() turns false.
        owner.client = null;
    }

    /**
     * A failed logout keeps the client, so isAuthorized() may still return true.
     */
    @Override
    public void onAuthError(LiveAuthException exception, Object userState) {

    }
}
