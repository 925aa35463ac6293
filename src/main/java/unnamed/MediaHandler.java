/*
 * Base for handlers that turn an Intent into media for a playlist. Subclasses fill their data in
 * parseIntent and call markReady, which sets the ready flag and notifies only the listener
 * registered at that moment; a listener set later must check isReady.
 */
package unnamed;

import android.content.Intent;

import tv.elvelin.playlist.mediaproducer.ContentProducer;

public abstract class MediaHandler {
  private boolean ready;
  private ReadyListener listener;
  
  public abstract int addToPlaylist(ContentProducer producer);
  public abstract int addToNamedPlaylist(ContentProducer producer, String name);
  public abstract String getName();
  
  public abstract void parseIntent(Intent intent);

  public void setListener(ReadyListener listener) {
    this.listener = listener;
  }
  
  protected void markReady() {
    ready = true;
    if (listener != null) {
      listener.onReady();
    }
  }
  
  public boolean isReady() {
    return ready;
  }
}
