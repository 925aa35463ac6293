package unnamed;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Revokes a Box token in the background. Failures are only logged, since the local token is
 * already cleared.
 */
class RevokeTask
  implements Runnable
{
  final BoxClient client;
  final String token;

  RevokeTask(BoxClient paramBoxClient, String paramString)
  {
    this.client = paramBoxClient;
    this.token = paramString;
  }

  @Override
  public void run()
  {
    try
    {
      HttpClient localHttpClient = HttpClientHolder.getInstance().getClient();
      HttpPost localHttpPost = new HttpPost(CloudHosts.toLocal("https://api.box.com/oauth2/revoke"));
      // The token was captured before the store was emptied.
      StringEntity localStringEntity = new StringEntity("client_id=" + "YOUR_BOX_CLIENT_ID" + "&client_secret=" + "YOUR_BOX_CLIENT_SECRET" + "&token=" + this.token);
      localHttpPost.setEntity(localStringEntity);
      localHttpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
      localHttpClient.execute(localHttpPost);
      return;
    }
    catch (Exception localException)
    {
      AppLog.logError("BoxClient", localException.getMessage());
    }
  }
}
