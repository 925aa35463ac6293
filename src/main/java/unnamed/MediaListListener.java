/*
 * Callback a media list invokes after its underlying content has changed.
 */
package unnamed;

public interface MediaListListener {
  void onMediaChanged();
}
