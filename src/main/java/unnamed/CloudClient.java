package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * Sign-in state of one cloud provider, as the cloud screens use it.
 */
public interface CloudClient {
    boolean isAuthorized();

    void authorize(FragmentActivity activity, AuthCallback callback);

    void logout();
}
