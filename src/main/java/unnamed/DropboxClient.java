/*
 * Wraps the Dropbox Core SDK session: the stored OAuth2 access token under "dropbox.token" is
 * loaded into an AndroidAuthSession when the singleton is built and saved back once a browser
 * sign-in completes. authorize and isAuthorized run the browser flow over two passes, with the
 * authStarted flag carrying state between them. getMetadata fetches entries through the SDK, while
 * getMediaUrl and getThumbnailUrl build API URLs by hand, with each path segment encoded and the
 * token in the query string.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;

import tv.elvelin.ElveLinApplication;

public final class DropboxClient
  implements CloudClient
{
  /**
   * Thumbnail format and size strings in the form the SDK uses for its query parameters.
   */
  private static final String THUMB_FORMAT = DropboxAPI.ThumbFormat.JPEG.toString();
  private static final String THUMB_SIZE = DropboxAPI.ThumbSize.BESTFIT_320x240.toAPISize();
  private static final DropboxClient INSTANCE = new DropboxClient();
  // Set while the OAuth flow runs in the browser.
  private boolean authStarted = false;
  private DropboxAPI<AndroidAuthSession> api;
  private final CloudPreferences tokenStore = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(CloudPreferences.class);

  private DropboxClient()
  {
    // The session is built once here, so loadToken only reads the preference at construction;
    // later tokens reach the session through finishAuthentication.
    AppKeyPair appKeyPair = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
    AndroidAuthSession session = new AndroidAuthSession(appKeyPair);
    loadToken(session);
    this.api = new DropboxAPI<>(session);
  }

  private void loadToken(AndroidAuthSession session)
  {
    String str = this.tokenStore.getValue("dropbox.token");
    // An empty or null stored value leaves the session unlinked.
    if (!TextUtils.isEmpty(str))
      session.setOAuth2AccessToken(str);
  }

  public static boolean isMediaUrl(String url)
  {
    // Loose pattern: any https URL with api.dropbox.com followed somewhere by "media" matches,
    // such as getMediaUrl output once mapped back with fromLocal.
    return CloudHosts.fromLocal(url).matches("https.*api\\.dropbox\\.com.*media.*");
  }

  private void saveToken(AndroidAuthSession session)
  {
    this.tokenStore.setValue("dropbox.token", session.getOAuth2AccessToken());
  }

  public static DropboxClient getInstance()
  {
    return INSTANCE;
  }

  private String encodePath(String paramString)
  {
    // split drops trailing empty strings, so "/Photos/a b.jpg" gives "", "Photos", "a b.jpg"; each
    // piece is encoded and prefixed with a slash, giving "//Photos/...".
    String[] arrayOfString = paramString.split("/");
    StringBuilder localStringBuilder = new StringBuilder();
    for (String str : arrayOfString)
    {
      localStringBuilder.append("/");
      try
      {
        localStringBuilder.append(StringCodec.encodeUrlSafe(str));
      }
      catch (Exception localException)
      {
        // If encoding throws, the raw segment is kept so the path still has all its parts.
        localStringBuilder.append(str);
      }
    }
    // For a path that starts with a slash, this drops the extra slash from the empty first
    // segment, leaving one slash to join the path to the access type.
    return localStringBuilder.toString().substring(1);
  }

  public String getThumbnailUrl(DropboxAPI.Entry paramEntry)
  {
    // Video entries get a thumbnail URL even when thumbExists is false; other entries without a
    // thumbnail return null.
    if ((paramEntry.thumbExists) || ((paramEntry.mimeType != null) && (paramEntry.mimeType.contains("video"))))
    {
      AndroidAuthSession localAndroidAuthSession = this.api.getSession();
      StringBuilder localStringBuilder2 = new StringBuilder().append("https").append("://").append(localAndroidAuthSession.getContentServer()).append("/").append(1).append("/").append("thumbnails").append("/").append(localAndroidAuthSession.getAccessType()).append(encodePath(paramEntry.path)).append("?").append("size").append("=").append(THUMB_SIZE).append("&").append("format").append("=").append(THUMB_FORMAT).append("&").append("locale").append("=").append(localAndroidAuthSession.getLocale()).append("&").append("access_token").append("=").append(localAndroidAuthSession.getOAuth2AccessToken());
      String str2 = CloudHosts.toLocal(localStringBuilder2.toString());
      return str2;
    }
    return null;
  }

  @Override
  public void authorize(FragmentActivity activity, AuthCallback callback)
  {
    AndroidAuthSession session = this.api.getSession();
    // Calling isAuthorized() first finishes a browser flow that just succeeded. After that, if the
    // flag is still set without a linked session, the earlier flow came back unsuccessful. So
    // login is meant to be called again after the browser returns.
    if (isAuthorized())
    {
      callback.onAuthorized();
      return;
    }
    // A session that already holds a token counts as signed in, and the flag is cleared in case a
    // flow was pending.
    if (session.isLinked())
    {
      callback.onAuthorized();
      this.authStarted = false;
      return;
    }
    if (this.authStarted)
    {
      callback.onAuthFailed();
      this.authStarted = false;
      return;
    }
    // The flag is set before the browser opens, so the next call can tell a returning flow from a
    // fresh request.
    this.authStarted = true;
    this.api.getSession().startOAuth2Authentication(activity);
  }

  @Override
  public boolean isAuthorized()
  {
    AndroidAuthSession session = this.api.getSession();
    // True only right after a browser flow returns successfully; a session restored from a saved
    // token fails this check, which is why authorize also tests isLinked.
    if (session.authenticationSuccessful())
    {
      try
      {
        // finishAuthentication must run before saveToken, since the session only has the access
        // token after it.
        session.finishAuthentication();
        saveToken(session);
        this.authStarted = false;
        return true;
      }
      catch (Exception e)
      {
        // A failed finish is logged and reported as not signed in, with authStarted left as it
        // was.
        AppLog.logDebug("DropboxClient", e.getMessage());
      }
    }
    return false;
  }

  public DropboxAPI.Entry getMetadata(String path)
  {
    if ((this.api == null) || (this.api.getSession() == null))
      return null;
    try
    {
      // Lists up to 1000 children with the entry; the null hash and revision ask for the current
      // state.
      return this.api.metadata(path, 1000, null, true, null);
    }
    catch (DropboxException e)
    {
      AppLog.logDebug("DropboxClient", "error " + e.getMessage());
    }
    return null;
  }

  public String getMediaUrl(DropboxAPI.Entry paramEntry)
  {
    AndroidAuthSession localAndroidAuthSession = this.api.getSession();
    // Same shape as the thumbnail URL but on the API server under /1/media, with only locale and
    // token as parameters.
    StringBuilder localStringBuilder2 = new StringBuilder().append("https").append("://").append(localAndroidAuthSession.getAPIServer()).append("/").append(1).append("/").append("media").append("/").append(localAndroidAuthSession.getAccessType()).append(encodePath(paramEntry.path)).append("?").append("locale").append("=").append(localAndroidAuthSession.getLocale()).append("&").append("access_token").append("=").append(localAndroidAuthSession.getOAuth2AccessToken());
    String str = CloudHosts.toLocal(localStringBuilder2.toString());
    return str;
  }

  @Override
  public void logout()
  {
    // Unlinking clears the in-memory session, and blanking the preference stops the token from
    // being loaded on the next start.
    this.api.getSession().unlink();
    this.tokenStore.setValue("dropbox.token", "");
  }
}
