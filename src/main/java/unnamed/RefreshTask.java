/*
 * Background job that turns the stored Google refresh token into a live Drive session on the given
 * client and reports the outcome through the callback. It holds the client's lock while checking
 * readiness and refreshing, so a second task waits and then finds the session ready. An I/O
 * failure during the refresh reports failure and logs the client out.
 */
package unnamed;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.services.drive.Drive;

import java.io.IOException;

class RefreshTask
  implements Runnable
{
  final GoogleDriveClient client;
  final AuthCallback callback;

  RefreshTask(GoogleDriveClient client, AuthCallback callback)
  {
    this.client = client;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    try
    {
      synchronized (this.client.lock)
      {
        // Ready means another task has already refreshed, so success is reported without a network
        // call.
        if (this.client.isReady())
        {
          this.callback.onAuthorized();
          return;
        }
        String str = this.client.tokenStore.getValue("google_drive.token");
        // With no stored refresh token there is nothing to refresh, so failure is reported and the
        // client is left as it is.
        if ((str == null) || (str.length() <= 0))
        {
          this.callback.onAuthFailed();
          return;
        }
        GoogleCredential credential = new GoogleCredential.Builder().setTransport(GoogleDriveClient.HTTP_TRANSPORT).setJsonFactory(GoogleDriveClient.JSON_FACTORY).setClientSecrets("YOUR_GOOGLE_CLIENT_ID", "YOUR_GOOGLE_CLIENT_SECRET").setTokenServerEncodedUrl(CloudHosts.toLocal(GoogleOAuthConstants.TOKEN_SERVER_URL)).build().setRefreshToken(str);
        // Network call made under the lock; an IOException here skips the field updates below.
        credential.refreshToken();
        this.client.drive = new Drive.Builder(GoogleDriveClient.HTTP_TRANSPORT, GoogleDriveClient.JSON_FACTORY, credential).setApplicationName("ElveLin").setRootUrl(CloudHosts.toLocal(Drive.DEFAULT_ROOT_URL)).build();
        this.client.accessToken = credential.getAccessToken();
        this.client.expirationMillis = credential.getExpirationTimeMilliseconds();
      }
      // The callback runs after the lock is released.
      this.callback.onAuthorized();
    }
    catch (IOException e)
    {
      this.callback.onAuthFailed();
      // Logout blanks the stored refresh token, so isAuthorized then returns false until the user
      // signs in again.
      this.client.logout();
    }
  }
}
