/*
 * Keeps a Google Drive session built from a stored refresh token: isAuthorized only checks that
 * "google_drive.token" is non-empty, while the Drive service, access token and expiry are filled
 * in by RefreshTask on a background thread. getAccessToken clears an expired token and calls
 * refreshAndWait, which starts that task and blocks on a CountDownLatch released by LatchCallback.
 * RefreshTask holds lock while it refreshes, and accessTokenLock makes concurrent getAccessToken
 * callers go one at a time. logout blanks the stored token and drops the in-memory session.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.dialogs.auth.GoogleAuthDialog;

public final class GoogleDriveClient
  implements CloudClient
{
  private static final GoogleDriveClient INSTANCE = new GoogleDriveClient();
  /**
   * Package-visible so RefreshTask builds the credential and Drive service with the same transport
   * and JSON factory.
   */
  static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
  static final JsonFactory JSON_FACTORY = new JacksonFactory();
  String accessToken;
  Drive drive;
  /**
   * Epoch milliseconds; it is 0 until the first refresh, so the first getAccessToken call always
   * refreshes.
   */
  long expirationMillis;
  /**
   * Held by RefreshTask for its whole check-and-refresh, so two tasks never build credentials at
   * once.
   */
  final Object lock = new Object();
  private final Object accessTokenLock = new Object();
  final CloudPreferences tokenStore = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(CloudPreferences.class);

  private GoogleDriveClient()
  {
  }

  public static boolean isGoogleDocsUrl(String url)
  {
    return CloudHosts.fromLocal(url).matches("https.*\\.googleusercontent\\.com/docs/securesc.*");
  }

  public static GoogleDriveClient getInstance()
  {
    return INSTANCE;
  }

  public static GoogleAuthorizationCodeFlow buildAuthFlow()
  {
    // The token endpoint also passes through CloudHosts.toLocal, like the other URLs here.
    return new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY, "YOUR_GOOGLE_CLIENT_ID", "YOUR_GOOGLE_CLIENT_SECRET", Arrays.asList(new String[] { "https://www.googleapis.com/auth/drive" })).setTokenServerUrl(new GenericUrl(CloudHosts.toLocal(GoogleOAuthConstants.TOKEN_SERVER_URL))).build();
  }

  @Override
  public void authorize(FragmentActivity activity, AuthCallback callback)
  {
    GoogleAuthDialog.show(activity, callback);
  }

  public void refreshCredentialAsync(AuthCallback callback)
  {
    new Thread(new RefreshTask(this, callback)).start();
  }

  @Override
  public boolean isAuthorized()
  {
    // True for any non-empty stored refresh token, even before the Drive session has been built.
    return !"".equals(this.tokenStore.getValue("google_drive.token"));
  }

  @Override
  public void logout()
  {
    this.tokenStore.setValue("google_drive.token", "");
    this.drive = null;
    this.accessToken = null;
  }

  public void saveToken(String refreshToken)
  {
    this.tokenStore.setValue("google_drive.token", refreshToken);
  }

  public Drive getDrive()
  {
    // Null until a refresh completes, and null again after logout.
    return this.drive;
  }

  public String getAccessToken()
  {
    synchronized (this.accessTokenLock)
    {
      if (System.currentTimeMillis() > this.expirationMillis)
      {
        // Clearing the token first makes isReady false, so RefreshTask won't skip the refresh by
        // reporting the old session as ready.
        this.accessToken = null;
        refreshAndWait();
      }
      // Null if the refresh failed.
      return this.accessToken;
    }
  }

  public Header getAuthHeader()
  {
    return new BasicHeader("Authorization", "Bearer " + getAccessToken());
  }

  public boolean isReady()
  {
    // Both parts are set by RefreshTask and cleared by logout.
    return (this.drive != null) && (this.accessToken != null);
  }

  // Blocks until the background refresh has finished.
  public boolean refreshAndWait()
  {
    CountDownLatch latch = new CountDownLatch(1);
    // Either callback outcome counts the latch down, so the wait ends on success or failure alike;
    // the result comes from isReady, not from the callback.
    refreshCredentialAsync(new LatchCallback(this, latch));
    try
    {
      latch.await();
      return isReady();
    }
    catch (InterruptedException e)
    {
    }
    // Reached only when the wait was interrupted.
    return false;
  }
}
