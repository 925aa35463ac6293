/*
 * Lists local media of one ContentType, optionally narrowed to a single album or folder, and opens
 * or acts on the chosen entries. contentType and albumName come from the arguments on first
 * creation and from saved state afterwards. They decide the query, the adapter kind, whether the
 * top fragment shows and whether the activity's overlay view is visible. Opening an entry starts a
 * new instance with the same type and that entry's album key, so an album list leads to that
 * album's contents. Selections go to the host as a START_TASK request that carries the adapter's
 * current cursor.
 */
package tv.elvelin.browser.fragments.local;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.R;

import unnamed.ActionType;
import unnamed.AudioFolderAdapter;
import unnamed.BaseCursorAdapter;
import unnamed.ContentType;
import unnamed.CursorUtils;
import unnamed.FragmentHost;
import unnamed.FragmentRequest;
import unnamed.ImageAlbumAdapter;
import unnamed.QueryFactory;
import unnamed.QuerySpec;
import unnamed.RequestAction;
import unnamed.ResourceCursorAdapter;
import unnamed.SelectionTask;

public class LocalResourceFragment extends AbstractLocalFragment {

  private String albumName = null;
  private ContentType contentType;
  private View overlayView;

  /**
   * "type" must be present, or valueOf throws. When "album" is absent, albumName keeps its null
   * default, which means the whole type is listed.
   */
  private void restoreState(Bundle savedInstanceState) {
    contentType = ContentType.valueOf(savedInstanceState.getString("type"));
    if (savedInstanceState.containsKey("album")) {
      this.albumName = savedInstanceState.getString("album");
    }
  }

  /**
   * The task gets the live cursor together with adapter positions, so the positions are only
   * meaningful for that cursor. The request is dropped when the fragment is detached.
   */
  private void startAction(ActionType type, List<Integer> selected) {
    FragmentRequest request = new FragmentRequest(RequestAction.START_TASK);
    Cursor c = ((CursorAdapter) getAdapter()).getCursor();
    request.put("key_task", new SelectionTask(c, type, selected));
    FragmentHost h = updateTopFragment();
    if (h != null) {
      h.handleRequest(request);
    }
  }

  private void notifySetTopFragment() {
    overlayView.setVisibility(shouldShowOverlay() ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * The overlay shows for all images, or for one image album once an album is chosen, and only
   * while this fragment's menu is visible. For example, IMAGE_ALBUM with albumName null gives
   * false.
   */
  private boolean shouldShowOverlay() {
    return ((contentType == ContentType.IMAGE_ALBUM && albumName != null)
        || contentType == ContentType.IMAGE_ALL) && isMenuVisible();
  }

  @Override
  protected QuerySpec updateColumns() {
    return QueryFactory.createQuery(contentType, albumName);
  }

  @Override
  protected void onItemSelect(int position) {
    List<Integer> positions = new ArrayList<Integer>();
    positions.add(position);
    // A single tap on a known item sends a null action type, while a multi-selection asks for the
    // action.
    startAction(null, positions);
  }

  @Override
  public void onItemsSelected(List<Integer> positions) {
    // Sent as a copy, so later changes to the caller's list do not reach the task.
    startAction(ActionType.ASK_ACTION, new ArrayList<Integer>(positions));
  }

  @Override
  protected void openItem(int position) {
    CursorAdapter adapter = (CursorAdapter) getAdapter();
    Cursor c = adapter.getCursor();
    c.moveToPosition(position);
    // Shadows the field; this is the tapped row's album key, and it also serves as the new
    // fragment's id.
    String albumName = CursorUtils.getAlbumKey(c);
    // Audio folders are titled by folder name, and everything else by display name.
    String title = (contentType == ContentType.AUDIO_FOLDER) ? CursorUtils.getFolderName(c)
        : CursorUtils.getDisplayName(c);
    Bundle arguments = new Bundle();
    arguments.putString("type", contentType.name());
    arguments.putString("album", albumName);
    arguments.putString("title", title);
    openFragment(arguments, albumName);
  }

  @Override
  public boolean isRootScreen() {
    return super.isRootScreen() || shouldShowOverlay();
  }

  @Override
  protected ListAdapter createAdapter() {
    BaseCursorAdapter adapter;
    // Without an album, IMAGE_ALBUM lists albums and AUDIO_FOLDER lists folders; every other case
    // lists resources. Each adapter starts with no cursor until the loader delivers one.
    if (contentType == ContentType.IMAGE_ALBUM && albumName == null) {
      adapter = new ImageAlbumAdapter(getActivity(), null);
    } else if (contentType == ContentType.AUDIO_FOLDER && albumName == null) {
      adapter = new AudioFolderAdapter(getActivity(), null);
    } else {
      adapter = new ResourceCursorAdapter(getActivity(), null);
    }
    adapter.setFragment(this);
    return adapter;
  }

  @Override
  protected boolean shouldShowTopFragment() {
    // True once an album is chosen, or for the three types that list everything.
    return (albumName != null)
        || contentType == ContentType.VIDEO_ALL
        || contentType == ContentType.AUDIO_ALL
        || contentType == ContentType.IMAGE_ALL;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // State is restored before super.onCreate, so contentType and albumName are set before the
    // superclass' creation runs.
    if (savedInstanceState == null) {
      restoreState(getArguments());
    } else {
      restoreState(savedInstanceState);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onPause() {
    // Runs before super.onPause, so the overlay is updated while the fragment is still resumed.
    notifySetTopFragment();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The title comes from the arguments, not the saved state, so it stays whatever openItem set
    // when this fragment was opened.
    setTitle(getArguments().getString("title"));
    notifySetTopFragment();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("type", contentType.name());
    // An empty album name is not saved, so after recreation it comes back as null and the whole
    // type is listed.
    if (!TextUtils.isEmpty(albumName)) {
      outState.putString("album", albumName);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Looked up in the activity's layout rather than this fragment's view, so it must exist there.
    overlayView = getActivity().findViewById(R.id.overlay);
  }

  @Override
  public void setMenuVisibility(boolean visible) {
    super.setMenuVisibility(visible);
    // setMenuVisibility can be called before the fragment is added, when overlayView is still
    // unset.
    if (isAdded()) {
      notifySetTopFragment();
    }
  }
}
