/*
 * Replaces the HTTP client's default redirect decision with a fixed flag chosen at construction.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

import com.loopj.android.http.AsyncHttpClient;

public final class ConditionalRedirectHandler extends DefaultRedirectHandler
{
  final AsyncHttpClient client;
  final boolean redirect;

  public ConditionalRedirectHandler(AsyncHttpClient client, boolean redirect)
  {
    this.client = client;
    this.redirect = (redirect);
  }

  /**
   * The response and context are not examined; the flag alone decides for every response.
   */
  public final boolean isRedirectRequested(HttpResponse response, HttpContext context)
  {
    return redirect;
  }
}
