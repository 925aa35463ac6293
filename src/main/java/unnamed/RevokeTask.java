/*
 * Background job that asks Box to revoke an access token, posting the client credentials and the
 * token as a form body. The response isn't inspected and any exception is only logged.
 */
package unnamed;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

class RevokeTask
  implements Runnable
{
  final BoxClient client;
  final String token;

  RevokeTask(BoxClient client, String token)
  {
    this.client = client;
    this.token = token;
  }

  @Override
  public void run()
  {
    try
    {
      HttpClient httpClient = HttpClientHolder.getInstance().getClient();
      HttpPost post = new HttpPost(CloudHosts.toLocal("https://api.box.com/oauth2/revoke"));
      // The token captured at logout is sent as given, even when it is empty, since
      // BoxClient.logout doesn't check it.
      StringEntity entity = new StringEntity("client_id=" + "YOUR_BOX_CLIENT_ID" + "&client_secret=" + "YOUR_BOX_CLIENT_SECRET" + "&token=" + this.token);
      post.setEntity(entity);
      post.setHeader("Content-Type", "application/x-www-form-urlencoded");
      httpClient.execute(post);
      return;
    }
    catch (Exception e)
    {
      AppLog.logError("BoxClient", e.getMessage());
    }
  }
}
