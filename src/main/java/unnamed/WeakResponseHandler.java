/*
 * Android Handler that passes each message to an AsyncHttpResponseHandler held only through a weak
 * reference.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.loopj.android.http.AsyncHttpResponseHandler;

public final class WeakResponseHandler extends Handler
{
  private final WeakReference handlerRef;

  public WeakResponseHandler(AsyncHttpResponseHandler responseHandler)
  {
    this.handlerRef = new WeakReference(responseHandler);
  }

  public final void handleMessage(Message message)
  {
    AsyncHttpResponseHandler responseHandler = (AsyncHttpResponseHandler)this.handlerRef.get();
    // If the response handler has been garbage collected, the message is dropped silently instead
    // of keeping that handler alive.
    if (responseHandler != null)
      responseHandler.handleMessage(message);
  }
}
