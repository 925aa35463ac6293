// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served: sign-in callbacks,
// called on the main thread.
package com.microsoft.live;

public interface LiveAuthListener {
    void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

    void onAuthError(LiveAuthException exception, Object userState);
}
