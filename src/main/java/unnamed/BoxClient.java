/*
 * Talks to the Box REST API over the shared Apache HttpClient and keeps the whole OAuth token
 * response as one JSON string under the "box.token" preference. handleRedirect pulls the
 * authorization code from a redirect URL and exchanges it through requestToken, which also
 * performs refresh-token grants. The access and refresh tokens are read back by parsing that
 * stored string on each call. GETs sent through listFolder and execute go through
 * executeWithRetry, which adds the bearer header and, on a 401, refreshes and resends once. logout
 * clears the stored JSON at once and revokes the old access token on a background thread.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.dialogs.auth.BoxAuthDialog;

public final class BoxClient
  implements CloudClient
{
  private static final BoxClient INSTANCE = new BoxClient();
  /**
   * Holds the serialized token response under "box.token"; an empty string means signed out.
   */
  private final CloudPreferences tokenStore = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(CloudPreferences.class);

  private BoxClient()
  {
  }

  public static String getContentUrl(String fileId)
  {
    // The file id is inserted unescaped, so id 123 gives .../files/123/content before the URL is
    // passed through CloudHosts.toLocal.
    return CloudHosts.toLocal(String.format("https://api.box.com/2.0/files/%s/content", new Object[] { fileId }));
  }

  // On a 401 the token is refreshed and the request is sent once more.
  private HttpResponse executeWithRetry(HttpGet request, boolean isRetry)
    throws IOException
  {
    HttpClient httpClient = HttpClientHolder.getInstance().getClient();
    // setHeader replaces any earlier Authorization header, so the resend carries the access token
    // that the refresh just stored.
    request.setHeader(getAuthHeader());
    HttpResponse response = httpClient.execute(request);
    // The conditions short-circuit left to right: a token refresh is attempted on any 401, and the
    // request is resent only if that refresh succeeded and this was the first attempt.
    if ((response.getStatusLine().getStatusCode() == 401) && (requestToken(buildRefreshBody())) && (!isRetry))
    {
      // The unread 401 body is consumed so the connection is released before the resend.
      if (response.getEntity() != null)
        response.getEntity().consumeContent();
      // The nested call passes isRetry as true, so it resends at most once.
      response = executeWithRetry(request, true);
    }
    return response;
  }

  public static boolean isContentUrl(String url)
  {
    // The URL is mapped back with fromLocal before matching, and .+ accepts any non-empty id,
    // including one containing slashes.
    return CloudHosts.fromLocal(url).matches("https:\\/\\/api.box.com\\/2.0\\/files\\/.+\\/content");
  }

  public static BoxClient getInstance()
  {
    return INSTANCE;
  }

  public static String getThumbnailUrl(String fileId)
  {
    return CloudHosts.toLocal(String.format("https://api.box.com/2.0/files/%s/thumbnail.png?min_height=256&min_width=256", new Object[] { fileId }));
  }

  public static boolean isThumbnailUrl(String url)
  {
    // Matches only thumbnail URLs with exactly the 256 minimum-size query that getThumbnailUrl
    // builds; other sizes or parameter orders don't match.
    return CloudHosts.fromLocal(url).matches("https:\\/\\/api.box.com\\/2.0\\/files\\/.+\\/thumbnail\\.png\\?min_height=256&min_width=256");
  }

  private String buildRefreshBody()
  {
    // Form body for a refresh-token grant; the values are concatenated without URL encoding.
    return "grant_type=refresh_token&refresh_token=" + getRefreshToken() + "&client_id=" + "YOUR_BOX_CLIENT_ID" + "&client_secret=" + "YOUR_BOX_CLIENT_SECRET";
  }

  private boolean requestToken(String body)
  {
    try
    {
      HttpClient httpClient = HttpClientHolder.getInstance().getClient();
      HttpPost post = new HttpPost(CloudHosts.toLocal("https://api.box.com/oauth2/token"));
      StringEntity entity = new StringEntity(body);
      post.setEntity(entity);
      post.setHeader("Content-Type", "application/x-www-form-urlencoded");
      HttpResponse response = httpClient.execute(post);
      int status = response.getStatusLine().getStatusCode();
      // Only statuses 200 to 299 count as success.
      if ((status < 200) || (status >= 300))
      {
        AppLog.logError("BoxClient", "Token request failed with status " + status);
        // A refused token drops the stored ones, so the next open asks to sign in again.
        this.tokenStore.setValue("box.token", "");
        // The error body is consumed before returning so it doesn't hold the connection.
        if (response.getEntity() != null)
          response.getEntity().consumeContent();
        return false;
      }
      // The whole parsed response is stored in string form, so both access_token and refresh_token
      // can later be read from it.
      this.tokenStore.setValue("box.token", CloudListing.parse(response.getEntity().getContent()).toString());
      return true;
    }
    catch (Exception e)
    {
      // Network or parse errors are logged and reported as false without blanking the stored
      // token, unlike a non-2xx status.
      AppLog.logError("BoxClient", e.getMessage());
    }
    return false;
  }

  private String getRefreshToken()
  {
    // Falls back to "" when the stored JSON has no refresh_token field.
    return CloudListing.parse(this.tokenStore.getValue("box.token")).getString("refresh_token", "");
  }

  private String buildAuthBody(String code)
  {
    return "grant_type=authorization_code&code=" + code + "&client_id=" + "YOUR_BOX_CLIENT_ID" + "&client_secret=" + "YOUR_BOX_CLIENT_SECRET";
  }

  public CloudListing listFolder(String folderId, int page)
  {
    // Starts as an empty listing so a failed request returns an object rather than null.
    CloudListing listing = new CloudListing(null);
    try
    {
      int i = 100;
      // The page is zero-based and is turned into an offset, so page 2 gives offset=200 with
      // limit=100.
      String str = String.format(Locale.US, "https://api.box.com/2.0/folders/%s/items?limit=%d&offset=%d&fields=name,extension,shared_link", new Object[] { folderId, Integer.valueOf(i), Integer.valueOf(i * page) });
      HttpGet request = new HttpGet(CloudHosts.toLocal(str));
      HttpResponse response = executeWithRetry(request, false);
      listing = CloudListing.parse(response.getEntity().getContent());
    }
    catch (Exception e)
    {
      AppLog.logError("BoxClient", e.getMessage());
    }
    return listing;
  }

  public HttpResponse execute(HttpGet request)
  {
    try
    {
      // Returns null when the request throws; HTTP error statuses still come back as a response.
      return executeWithRetry(request, false);
    }
    catch (Exception e)
    {
      AppLog.logError("BoxClient", e.getMessage());
    }
    return null;
  }

  @Override
  public void authorize(FragmentActivity activity, AuthCallback callback)
  {
    BoxAuthDialog.show(activity, callback);
  }

  @Override
  public boolean isAuthorized()
  {
    String str = getAccessToken();
    // Signed in means a non-empty access_token is present in the stored JSON; its expiry isn't
    // checked here.
    return !"".equals(str);
  }

  @Override
  public void logout()
  {
    // The token is read before the store is cleared, since the revoke request needs it.
    String str = getAccessToken();
    this.tokenStore.setValue("box.token", "");
    // Revocation runs off the calling thread and its outcome is only logged, so logout completes
    // locally whatever the revoke request does.
    new Thread(new RevokeTask(this, str)).start();
  }

  public String getAccessToken()
  {
    return CloudListing.parse(this.tokenStore.getValue("box.token")).getString("access_token", "");
  }

  public Header getAuthHeader()
  {
    return new BasicHeader("Authorization", "Bearer " + getAccessToken());
  }

  public boolean handleRedirect(String url)
  {
    // The lazy group stops at the next & or the end of the string, so "...?code=abc&state=x"
    // yields "abc"; only the first match is used.
    Matcher matcher = Pattern.compile("code=(.*?)(&|$)").matcher(url);
    if (matcher.find())
    {
      String str = matcher.group(1);
      // Returns true only when the code exchange succeeds and the token is stored.
      return requestToken(buildAuthBody(str));
    }
    return false;
  }
}
