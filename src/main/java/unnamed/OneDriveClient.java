/*
 * Wraps the cloud drive SDK as one shared CloudClient, created when the class loads from the
 * application context. authorize starts the SDK's sign-in with SCOPES and a listener that, on
 * success, calls setSession to build the API client. listFiles and isAuthorized depend on that
 * client, and logout clears it again through a logout listener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import java.util.Arrays;

import tv.elvelin.ElveLinApplication;

public final class OneDriveClient implements CloudClient {
    public static final String[] SCOPES = {"wl.skydrive", "wl.photos", "wl.offline_access"};
    private static final OneDriveClient INSTANCE = new OneDriveClient(ElveLinApplication.getInstance());
    /**
     * Null until setSession runs and again after logout completes; package-visible so the logout
     * listener can clear it.
     */
    LiveConnectClient client;
    private final LiveAuthClient authClient;

    private OneDriveClient(Context context) {
        this.authClient = new LiveAuthClient(context, "YOUR_ONEDRIVE_CLIENT_ID");
    }

    public static OneDriveClient getInstance() {
        return INSTANCE;
    }

    private LiveAuthListener createLogoutListener() {
        return new OneDriveLogoutListener(this);
    }

    public CloudListing listFiles(String parent) {
        CloudListing result = new CloudListing(null);

        try {

            // Needs a prior successful sign-in, since client is only set by setSession.
            LiveOperation liveOperation = client.get(parent + "/files");

            String list = liveOperation.getRawResult();

            result = CloudListing.parse(list);

        } catch (LiveOperationException e) {

            // A failed request is logged and the empty listing made above is returned instead of
            // an exception.
            AppLog.logError("OneDriveClient", e.getMessage());
        }

        return result;
    }

    @Override
    public void authorize(FragmentActivity activity, AuthCallback callback) {
        authClient.initialize(Arrays.asList(SCOPES), new OneDriveAuthListener(this, callback, activity));
    }

    public void setSession(LiveConnectSession session) {
        this.client = new LiveConnectClient(session);
    }

    @Override
    public boolean isAuthorized() {
        // An expired session counts as signed out even though client is still set.
        return client != null && !client.getSession().isExpired();
    }

    @Override
    public void logout() {
        this.authClient.logout(createLogoutListener());
    }

    public LiveAuthClient getAuthClient() {
        return authClient;
    }
}
