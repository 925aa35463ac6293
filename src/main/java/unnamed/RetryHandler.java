/*
 * Decides whether the Apache HTTP client should repeat a request after an IOException, and waits a
 * fixed interval before each repeat. Exceptions are sorted by two static sets shared by all
 * instances: one that blocks retries and one that allows them, and an exception in neither set is
 * also retried. A retry also needs an attempt count within the limit, a request stored in the
 * context, and a method other than POST.
 */
package unnamed;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public final class RetryHandler
  implements HttpRequestRetryHandler
{
  private static HashSet noRetryExceptions = new HashSet();
  private static HashSet retryOnExceptions = new HashSet();
  private final int maxRetries;
  private final int retryIntervalMs;

  static
  {
    noRetryExceptions.add(InterruptedIOException.class);
    noRetryExceptions.add(SSLException.class);
    retryOnExceptions.add(NoHttpResponseException.class);
    retryOnExceptions.add(UnknownHostException.class);
    retryOnExceptions.add(SocketException.class);
  }

  public RetryHandler(int maxRetries, int retryIntervalMs)
  {
    this.maxRetries = maxRetries;
    this.retryIntervalMs = retryIntervalMs;
  }

  /**
   * Matches by isInstance, so subclasses of a listed exception count as well.
   */
  private static boolean isInstanceOfAny(HashSet hashSet, Throwable throwable)
  {
    Iterator it = hashSet.iterator();

    while (it.hasNext())
    {
      if (((Class) it.next()).isInstance(throwable))
        return true;
    }

    return false;
  }

  public final boolean retryRequest(IOException exception, int executionCount, HttpContext context)
  {
    boolean result;
    Boolean requestSent = (Boolean) context.getAttribute("http.request_sent");
    boolean retry;
    if ((requestSent != null) && (requestSent.booleanValue()))
      requestSent = true;
    else
      requestSent = false;

    // With maxRetries 3, attempts 1 to 3 may retry and attempt 4 stops. The block set is checked
    // first, so SocketTimeoutException, a subclass of InterruptedIOException, is not retried.
    if (executionCount > this.maxRetries)
      retry = false;
    else if (isInstanceOfAny(noRetryExceptions, exception))
      retry = false;
    else if (isInstanceOfAny(retryOnExceptions, exception))
    {
      retry = true;
    } else {
      if (!requestSent)
      {
        retry = true;
      } else {
        retry = true;
      }
    }

    if (retry)
    {
      HttpUriRequest request = (HttpUriRequest) context.getAttribute("http.request");

      // With no request in the context the method returns false at once, skipping both the sleep
      // and the stack trace.
      if (request == null)
        return false;

      // POST requests are never retried
      result = !request.getMethod().equals("POST");
    }
    else {
      result = retry;
    }

    if (result)
      SystemClock.sleep(this.retryIntervalMs);
    else
      exception.printStackTrace();

    return result;
  }
}
