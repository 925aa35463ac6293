/*
 * Base for grid fragments that list local media from a content-provider query and pass navigation
 * and actions to the hosting activity. A subclass supplies the query through updateColumns, and
 * this class runs it through a CursorLoader and swaps each result into the adapter, which must be
 * a CursorAdapter. Clicks go one of two ways, decided by the MediaType tag on the clicked view:
 * UNKNOWN calls openItem, anything else calls onItemSelect. The host is the attached activity,
 * cast to FragmentHost in onAttach and cleared in onDetach, so openFragment only works while
 * attached.
 */
package tv.elvelin.browser.fragments.local;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import tv.elvelin.browser.fragments.AbstractGridFragment;

import unnamed.FragmentHost;
import unnamed.FragmentRequest;
import unnamed.ImageLoadManager;
import unnamed.MediaType;
import unnamed.QuerySpec;
import unnamed.RequestAction;

public abstract class AbstractLocalFragment extends AbstractGridFragment
    implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

  // Loader id derived from the time the class was loaded.
  private static final int loaderId = (int) System.currentTimeMillis();
  private FragmentHost callbacks;

  /**
   * A view with no tag counts as known, because null is not UNKNOWN; a tag of any other type
   * throws ClassCastException.
   */
  private boolean isUnknownType(View v) {
    return (MediaType) v.getTag() == MediaType.UNKNOWN;
  }

  protected abstract QuerySpec updateColumns();

  protected abstract void onItemSelect(int position);

  /**
   * Asks the host to replace the current fragment. It calls the host without a null check, so it
   * must only run between onAttach and onDetach.
   */
  protected void openFragment(Bundle arguments, String fragmentId) {
    FragmentRequest request = new FragmentRequest(RequestAction.REPLACE);
    request.put("key_fragment_args", arguments);
    request.put("key_fragment_id", fragmentId);
    callbacks.handleRequest(request);
  }

  /**
   * changeCursor closes the previous cursor. A null or zero-row result still reaches the adapter
   * and then switches the view to the error state.
   */
  public void showCursor(Loader<Cursor> loader, Cursor cursor) {
    showEmpty();
    CursorAdapter adapter = (CursorAdapter) getAdapter();
    adapter.changeCursor(cursor);
    if (cursor == null || cursor.getCount() == 0) {
      showError();
    }
  }

  @Override
  public boolean isSelectable(int position, View view) {
    return !isUnknownType(view);
  }

  protected abstract void openItem(int position);

  /**
   * Returns null once the fragment is detached, so callers must check it.
   */
  protected FragmentHost updateTopFragment() {
    return callbacks;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The activity must implement FragmentHost, or this cast throws ClassCastException.
    this.callbacks = (FragmentHost) activity;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    // The grid shows its loading state until showCursor runs with the result.
    showLoading();
    QuerySpec spec = updateColumns();
    return new CursorLoader(getActivity(), spec.getUri(), spec.getProjection(),
        spec.getSelection(), spec.getSelectionArgs(), spec.getSortOrder());
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    // The query only restarts when the adapter is empty, so a view recreated while data is still
    // held keeps it without querying again.
    if (getAdapter().getCount() == 0) {
      getLoaderManager().restartLoader(loaderId, null, this);
    }
    setItemClickListener(this);
    return v;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    callbacks = null;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view,
                          int position, long id) {
    if (isUnknownType(view)) {
      openItem(position);
    } else {
      onItemSelect(position);
    }
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    showCursor(loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    CursorAdapter adapter = (CursorAdapter) getAdapter();
    // Drops the adapter's reference to the cursor the loader is about to release.
    adapter.changeCursor(null);
  }

  @Override
  public void onPause() {
    super.onPause();
    ImageLoadManager.getInstance().pauseLoading();
  }
}
